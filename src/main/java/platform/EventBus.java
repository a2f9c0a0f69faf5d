package platform;

import android.os.Handler;
import android.os.Looper;

import tasks.BaseStore;

/**
 * The support SDK's domain: post runs a task on the main thread, where the app's callbacks belong.
 */
public class EventBus {
    public final Handler handler = new Handler(Looper.getMainLooper());

    public void post(BaseStore task) {
        handler.post(task);
    }
}
