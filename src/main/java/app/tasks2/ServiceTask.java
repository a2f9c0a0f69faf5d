/*
 * Runnable that passes a `zzo` and a `zzk` to the target's `m_2` in field `a`, after `a.K()`. Mode
 * 0 calls `q`; any other mode calls `l`.
 */
package app.tasks2;

import com.google.android.gms.measurement.internal.zzby;
import com.google.android.gms.measurement.internal.zzk;
import com.google.android.gms.measurement.internal.zzo;

public final class ServiceTask implements Runnable {
    public final zzby target;
    public final zzo params;
    public final zzk request;
    public final int mode;

    /**
     * Every branch stores the same three references; only `mode` differs between them.
     */
    public ServiceTask(zzby target, zzo params, zzk request, int mode) {
        this.mode = mode;
        switch (mode) {
            case 0:
                this.target = target;
                this.params = params;
                this.request = request;
                return;
            case 1:
                this.target = target;
                this.params = params;
                this.request = request;
                return;
            default:
                this.target = target;
                this.params = params;
                this.request = request;
                return;
        }
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.target.a.K();
                com.google.android.gms.measurement.internal.m_2 ln2 = this.target.a;
                ln2.q(this.params, this.request);
                return;
            default:
                this.target.a.K();
                com.google.android.gms.measurement.internal.m_2 ln = this.target.a;
                ln.l(this.params, this.request);
                return;
        }
    }
}
