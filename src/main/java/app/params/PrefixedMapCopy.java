/*
 * Keeps a mutable map of string entries and produces copies of it with prefixed keys; withPrefix
 * never modifies the stored map.
 */
package app.params;

import f1.DeviceInfoSource;

import java.util.HashMap;
import java.util.Map;

public class PrefixedMapCopy {
    public Map<String, String> values = new HashMap<>();

    public final Map<String, String> withPrefix(String prefix) {
        Map<String, String> hashMap = new HashMap<>();
        for (Map.Entry<String, String> entry : this.values.entrySet()) {
            String valueOf = String.valueOf(prefix);
            String valueOf2 = String.valueOf(entry.getKey());
            // An empty key maps to the prefix alone, and a null key becomes the text "null" after
            // the prefix.
            hashMap.put(valueOf2.length() != 0 ? valueOf.concat(valueOf2) : new String(valueOf), entry.getValue());
        }
        return hashMap;
    }

    @Override
    public String toString() {
        return DeviceInfoSource.format(this.values, 1);
    }
}
