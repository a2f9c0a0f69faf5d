package app.data;

import android.os.Handler;
import android.os.Looper;

public class MainThreadCallback extends store.BaseStore {
    public final store.BaseStore wrapped;

    public MainThreadCallback(MainThreadFactory mainThreadFactory, store.BaseStore callback) {
        super(1);
        wrapped = callback;
    }

    // Forwards the wrapped callback to the main thread.
    @Override
    public void notifyChange() {
        // post always defers the call, even when already on the main thread, so the wrapped
        // notifyChange runs after this method returns.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new MainThreadTask(this));
    }
}
