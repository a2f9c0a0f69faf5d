package status;

import java.lang.ref.WeakReference;

import events.ListenerRegistry;

/**
 * Where the support SDK's setup is (its status: 2 done), from its two parts, the user's setup and
 * the config's fetch, each of which tells the status when it changes; the status tells its listener.
 */
public class SetupStatus {
    public static class Part {
        public WeakReference<SetupStatus> listenerRef;
    }

    public final Part userSetupState = new Part();
    public final Part configFetch = new Part();
    public ListenerRegistry.Listener listener;
    public int status;

    public int getStatus() {
        return status;
    }
}
