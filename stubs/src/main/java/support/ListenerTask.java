// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Registers the session listener, which hears when a support screen opens and closes.
package support;

public class ListenerTask implements Runnable {
    static volatile PlatformInfo.SessionListener listener;

    private final PlatformInfo.SessionListener sessionListener;

    public ListenerTask(PlatformInfo.SessionListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    @Override
    public void run() {
        listener = sessionListener;
    }
}
