/*
 * Task whose `execute` depends on `mode`: mode 0 calls `f`, then if `z` returns true it logs the
 * inactivity message and calls `y` on the owner; every other mode only logs that tasks have been
 * queued for a long time.
 */
package app.tasks2;

public final class InactivityTask extends BaseTask {
    public final com.google.android.gms.measurement.internal.k_2 owner;
    public final int mode;

    /**
     * The task host goes to `BaseTask`; every branch stores the same owner.
     */
    public InactivityTask(com.google.android.gms.measurement.internal.k_2 owner, TaskHost taskHost, int mode) {
        super(taskHost);
        this.mode = mode;
        switch (mode) {
            case 0:
                this.owner = owner;
                return;
            case 1:
                this.owner = owner;
                return;
            default:
                this.owner = owner;
                return;
        }
    }

    @Override
    public final void execute() {
        switch (this.mode) {
            case 0:
                com.google.android.gms.measurement.internal.k_2 helper = this.owner;
                helper.f();
                if (helper.z()) {
                    helper.d().n.a("Inactivity, disconnecting from the service");
                    helper.y();
                    return;
                }
                return;
            default:
                this.owner.d().i.a("Tasks have been queued for a long time");
                return;
        }
    }
}
