// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Sets the provider that the SDK asks for the game's metadata when a conversation starts.
package support;

import java.util.Map;
import java.util.concurrent.Callable;

public class SharedProfile implements Runnable {
    static volatile Callable<?> metadataProvider;

    private final Callable<?> provider;

    public SharedProfile(Callable<?> provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        metadataProvider = provider;
    }

    /** What the game's provider gives now, or null without one. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> metadata() {
        try {
            return metadataProvider == null ? null : (Map<String, Object>) metadataProvider.call();
        } catch (Exception e) {
            return null;
        }
    }
}
