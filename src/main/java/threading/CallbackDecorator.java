package threading;

import tasks.BaseStore;

/**
 * Wraps a callback task, e.g. so that it runs on another thread.
 */
public interface CallbackDecorator {
    BaseStore wrapCallback(BaseStore callback);
}
