// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Runs the SDK's work through a Handler.
package threading;

import android.os.Handler;

public class HandlerThreadingService implements ThreadingService {
    public final Handler handler;

    public HandlerThreadingService(Handler handler) {
        this.handler = handler;
    }
}
