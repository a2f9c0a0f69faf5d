// Stand-in for the game SDK behind com.teltarix (not served).
// A game platform server's answer with its content.
package com.teltarix.server;

import java.util.Collections;
import java.util.Map;

public class ServerResult extends KeyBaseResult {
    private final Map<String, Object> content;

    ServerResult(int code, String message, Map<String, Object> content) {
        super(code, message);
        this.content = content == null ? Collections.<String, Object>emptyMap() : content;
    }

    public Map<String, Object> getContent() {
        return content;
    }
}
