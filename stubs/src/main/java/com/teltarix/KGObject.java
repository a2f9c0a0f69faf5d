// Stand-in for the game SDK behind com.teltarix (not served).
// The SDK's value objects: named properties, which the broker hands to the game as a JSON object.
package com.teltarix;

import java.util.LinkedHashMap;
import java.util.Map;

public class KGObject extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public KGObject() {
    }

    public KGObject(Map<String, Object> props) {
        super(props);
    }
}
