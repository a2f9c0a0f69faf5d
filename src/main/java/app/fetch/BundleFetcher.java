package app.fetch;

import android.os.Bundle;

import java.io.IOException;

/**
 * Sends a bundle request over its channel and waits for the answer.
 */
public class BundleFetcher {
    public Channel rpc;

    public interface Channel {
        Bundle b(Bundle request) throws IOException;
    }
}
