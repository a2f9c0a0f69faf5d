// Stand-in for the game SDK behind com.teltarix (not served).
// A JSON object as a map, in the style of json-simple.
package com.teltarix.util.json;

import java.util.LinkedHashMap;

public class JSONObject extends LinkedHashMap<String, Object> {
}
