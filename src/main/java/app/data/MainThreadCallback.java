package app.data;

import android.os.Handler;
import android.os.Looper;

public class MainThreadCallback extends tasks.BaseStore {
    public final tasks.BaseStore wrapped;

    public MainThreadCallback(MainThreadFactory mainThreadFactory, tasks.BaseStore callback) {
        super(1);
        wrapped = callback;
    }

    // Forwards the wrapped callback to the main thread.
    @Override
    public void execute() {
        // post always defers the call, even when already on the main thread, so the wrapped
        // execute runs after this method returns.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new MainThreadTask(this));
    }
}
