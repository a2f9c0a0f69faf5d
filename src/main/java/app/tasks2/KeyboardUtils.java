package app.tasks2;

/**
 * The measured app's identity: its app id, which must be known before screens are tracked.
 */
public class KeyboardUtils {
    public final String appId;

    public KeyboardUtils(String appId) {
        this.appId = appId;
    }

    public void ensureInitialized() {
        if (appId == null) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
