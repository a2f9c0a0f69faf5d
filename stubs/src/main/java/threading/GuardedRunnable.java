// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Runs a task so that its failure is logged and does not reach the thread.
package threading;

import android.util.Log;

public class GuardedRunnable implements Runnable {
    private final ThreadingService service;
    private final Runnable task;

    public GuardedRunnable(ThreadingService service, Runnable task) {
        this.service = service;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (RuntimeException e) {
            Log.e("Support", "Task failed", e);
        }
    }
}
