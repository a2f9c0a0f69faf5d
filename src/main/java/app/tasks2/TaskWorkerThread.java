/*
 * Worker thread that drains a shared `BlockingQueue` of `PrioritizedTask`s for an `f_2` service.
 * Before its loop, it blocks until it gets a permit from the service semaphore `j`. It then polls
 * and runs tasks, waiting on `lock` for up to 30 seconds whenever the queue is empty. It exits
 * only when the queue is still empty under the service monitor `i`. On exit it releases the
 * permit, wakes waiters on `i` and clears the service's `c` or `d` slot if that slot refers to
 * this thread.
 */
package app.tasks2;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

public final class TaskWorkerThread extends Thread {
    public final Object lock;
    public final BlockingQueue<PrioritizedTask<?>> queue;
    public final com.google.android.gms.measurement.internal.f_2 service;

    /**
     * A null queue throws `NullPointerException` before `lock` and `queue` are assigned.
     */
    public TaskWorkerThread(com.google.android.gms.measurement.internal.f_2 service, String name, BlockingQueue blockingQueue) {
        super();
        this.service = service;
        if (blockingQueue == null) {
            throw new NullPointerException("null reference");
        } else {
            lock = new Object();
            queue = blockingQueue;
            setName(name);
        }
    }

    public final void reportInterrupt(InterruptedException interruptedException) {
        this.service.d().i.d(String.valueOf(getName()).concat(" was interrupted"), interruptedException);
    }

    @Override
    public final void run() {
        boolean acquired = false;
        // Interrupts during acquire are logged and the acquire is retried, so the loop ends only
        // once a permit is held.
        while (!acquired) {
            try {
                this.service.j.acquire();
                acquired = true;
            } catch (InterruptedException e) {
                reportInterrupt(e);
            }
        }
        try {
            // Captures the starting priority; `runFirst` tasks run at it, and other tasks run at
            // 10, Android's background priority.
            int threadPriority = Process.getThreadPriority(Process.myTid());
            while (true) {
                Object obj = queue.poll();
                if (obj != null) {
                    Process.setThreadPriority(((PrioritizedTask) obj).runFirst ? threadPriority : 10);
                    ((PrioritizedTask) obj).run();
                } else {
                    synchronized (lock) {
                        // The queue is rechecked under `lock`, so the wait is skipped if a task
                        // arrived after the failed poll; the wait lasts at most 30000 ms.
                        if (queue.peek() == null) {
                            try {
                                lock.wait(30000);
                            } catch (InterruptedException e) {
                                reportInterrupt(e);
                            }
                        }
                    }
                    synchronized (service.i) {
                        // Exits only if the queue is still empty while holding `service.i`;
                        // otherwise the loop polls again.
                        if (queue.peek() == null) {
                            break;
                        }
                    }
                }
            }
        } finally {
            // Runs on every exit from the loop, so the permit taken above is always released.
            synchronized (this.service.i) {
                this.service.j.release();
                this.service.i.notifyAll();
                com.google.android.gms.measurement.internal.f_2 scheduler = this.service;
                // Whichever of `c` and `d` refers to this thread is set to null; if neither does,
                // an error is logged and both are left unchanged.
                if (this == scheduler.c) {
                    scheduler.c = null;
                } else if (this == scheduler.d) {
                    scheduler.d = null;
                } else {
                    scheduler.d().f.a("Current scheduler thread is neither worker nor network");
                }
            }
        }
    }
}
