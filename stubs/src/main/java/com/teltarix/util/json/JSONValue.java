// Stand-in for the game SDK behind com.teltarix (not served).
// Reads and writes JSON values: objects as JSONObject, arrays as lists, numbers as Long or Double.
package com.teltarix.util.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JSONValue {
    private JSONValue() {
    }

    /** The value that the text holds, or null when it is not JSON. */
    public static Object parse(String text) {
        try {
            return convert(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            return null;
        }
    }

    public static String toJSONString(Object value) {
        return String.valueOf(org.json.JSONObject.wrap(value));
    }

    private static Object convert(Object value) throws JSONException {
        if (value instanceof org.json.JSONObject) {
            org.json.JSONObject json = (org.json.JSONObject) value;
            JSONObject object = new JSONObject();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                object.put(key, convert(json.get(key)));
            }
            return object;
        }
        if (value instanceof JSONArray) {
            JSONArray json = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                list.add(convert(json.get(i)));
            }
            return list;
        }
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        return value == org.json.JSONObject.NULL ? null : value;
    }
}
