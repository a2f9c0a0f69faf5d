// Stand-in for the Kakao SDK (not served).
// Runs the SDK's API calls one after another on a background thread; their callbacks are called
// on that thread.
package com.kakao.network.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class KakaoTaskQueue {
    private static final KakaoTaskQueue INSTANCE = new KakaoTaskQueue();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private KakaoTaskQueue() {
    }

    public static KakaoTaskQueue getInstance() {
        return INSTANCE;
    }

    public void addTask(final KakaoResultTask<?> task) {
        executor.execute(new Runnable() {
            public void run() {
                task.run();
            }
        });
    }
}
