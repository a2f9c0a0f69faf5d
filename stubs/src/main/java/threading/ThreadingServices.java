// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The SDK's threads: its work runs on the main thread.
package threading;

import android.os.Handler;
import android.os.Looper;

public final class ThreadingServices {
    public static final ThreadingService main = new HandlerThreadingService(new Handler(Looper.getMainLooper()));

    private ThreadingServices() {
    }
}
