package app.data;

public class MainThreadTask implements Runnable {
        public final MainThreadCallback callback;

        public MainThreadTask(MainThreadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Calls the wrapped task directly; calling callback.execute here would post
            // again without end.
            callback.wrapped.execute();
        }
    }
