/*
 * Deferred reset signal: execute calls onReset on the listener held by the stored TaskDispatcher
 * at run time.
 */
package app.tasks;

import tasks.BaseStore;

public class ResetTask extends BaseStore {
    public final TaskDispatcher listener;

    public ResetTask(TaskDispatcher listener) {
        super(1);
        this.listener = listener;
    }

    @Override
    public void execute() {
        listener.listener.onReset();
    }
}
