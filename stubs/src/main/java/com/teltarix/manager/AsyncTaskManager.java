// Stand-in for the game SDK behind com.teltarix (not served).
// Runs the SDK's background tasks on the shared thread pool.
package com.teltarix.manager;

import android.os.AsyncTask;

public final class AsyncTaskManager {
    private AsyncTaskManager() {
    }

    public static <R> void execute(AsyncTask<Object, Integer, R> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
