/*
 * A `FutureTask` that can be ordered in a priority queue. Each instance takes its `index` from the
 * shared counter `f_2.k` at construction. `compareTo` puts `runFirst` tasks first, then lower
 * indexes first, so tasks of equal priority keep creation order. A failure is logged under the
 * task's `name` before `FutureTask` stores it.
 */
package app.tasks2;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class PrioritizedTask<V> extends FutureTask<V> implements Comparable {
    /**
     * `getAndIncrement` gives each new task the next value, and the constructors log a warning
     * once this reaches `Long.MAX_VALUE`.
     */
    public final long index = com.google.android.gms.measurement.internal.f_2.k.getAndIncrement();
    public final String name;
    public final com.google.android.gms.measurement.internal.f_2 service;
    public final boolean runFirst;

    public PrioritizedTask(com.google.android.gms.measurement.internal.f_2 service, Callable callable, boolean runFirst, String name) {
        super(callable);
        this.service = service;
        this.name = name;
        this.runFirst = runFirst;
        if (index == Long.MAX_VALUE) {
            service.d().f.a("Tasks index overflow");
        }
    }

    @Override
    public final void setException(Throwable throwable) {
        this.service.d().f.d(this.name, throwable);
        super.setException(throwable);
    }

    @Override
    public final int compareTo(Object obj) {
        PrioritizedTask prioritizedTask = (PrioritizedTask) obj;
        boolean otherRunFirst = prioritizedTask.runFirst;
        if (runFirst != otherRunFirst) {
            // A task with `runFirst` sorts earlier. For example, when this task is false and the
            // other is true, 1 is returned and this task comes after.
            return otherRunFirst ? 1 : -1;
        } else {
            long index = this.index;
            long index2 = prioritizedTask.index;
            int i;
            if (index < index2) {
                i = -1;
            }
            else if (index > index2) {
                i = 1;
            } else {
                i = 0;
            }
            if (i != 0) {
                return i;
            }
            // Equal indexes are logged and treated as equal in order, with 0 returned.
            service.d().g.d("Two tasks share the same index. index", Long.valueOf(this.index));
            return 0;
        }
    }

    /**
     * Wraps a `Runnable` with a null result; `runFirst` is always false here, so these tasks sort
     * after every `runFirst` task.
     */
    public PrioritizedTask(com.google.android.gms.measurement.internal.f_2 service, Runnable runnable, String name) {
        super(runnable, null);
        this.service = service;
        this.name = name;
        this.runFirst = false;
        if (index == Long.MAX_VALUE) {
            service.d().f.a("Tasks index overflow");
        }
    }
}
