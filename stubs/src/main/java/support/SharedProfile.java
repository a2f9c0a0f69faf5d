// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// Sets the provider that the SDK asks for the game's metadata when a conversation starts.
package support;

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
}
