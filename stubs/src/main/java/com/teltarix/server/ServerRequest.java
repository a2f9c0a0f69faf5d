// Stand-in for the game SDK behind com.teltarix (not served).
// A request to the game platform server: the plugin's URI and the body's named values.
package com.teltarix.server;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServerRequest {
    final String uri;
    final Map<String, Object> body = new LinkedHashMap<>();

    public ServerRequest(String uri) {
        this.uri = uri;
    }

    public void putBody(String name, Object value) {
        body.put(name, value);
    }
}
