/*
 * Turns a map into text. It copies the map into a key-sorted map with string keys, then appends
 * each entry. Values that are maps are formatted recursively with the depth raised by one.
 */
package f1;

import java.util.Map;
import java.util.TreeMap;

/**
 * Formats parameter maps for logs: "{key=value, ...}" in key order, nested maps formatted the same
 * way one level deeper.
 */
public final class DeviceInfoSource {
    private DeviceInfoSource() {
    }

    public static String format(Map<?, ?> values, int depth) {
        // Past depth 10, an error text takes the place of the nested map. This stops a map that
        // contains itself from recursing without end.
        if (depth > 10) {
            return "ERROR: Recursive toString calls";
        }
        StringBuilder text = new StringBuilder("{");
        for (Map.Entry<String, ?> entry : stringKeys(values).entrySet()) {
            Object value = entry.getValue();
            // Before the first entry the builder holds only the brace, so the separator goes
            // before every later entry.
            if (text.length() > 1) {
                text.append(", ");
            }
            text.append(entry.getKey()).append('=')
                    .append(value instanceof Map ? format((Map<?, ?>) value, depth + 1) : value);
        }
        return text.append('}').toString();
    }

    private static Map<String, Object> stringKeys(Map<?, ?> values) {
        // TreeMap sorts the keys. Keys with the same string form, such as 1 and "1", keep only the
        // value iterated last, and a null key becomes "null".
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            copy.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        return copy;
    }
}
