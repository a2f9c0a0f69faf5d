/*
 * Holds string entries and can return a copy whose keys all carry a given prefix. For example,
 * prefix "p." on key "id" gives "p.id", and values are unchanged.
 */
package app.params;

import f1.DeviceInfoSource;

import java.util.HashMap;
import java.util.Map;

public class PrefixedMap {
    public Map<String, String> values;

    public PrefixedMap() {
        this.values = new HashMap<>();
    }

    public final Map<String, String> withPrefix(String str) {
        Map<String, String> hashMap = new HashMap<>();
        for (Map.Entry<String, String> entry : this.values.entrySet()) {
            // A null prefix becomes the text "null".
            String valueOf = String.valueOf(str);
            String valueOf2 = String.valueOf(entry.getKey());
            hashMap.put(valueOf2.length() != 0 ? valueOf.concat(valueOf2) : new String(valueOf), entry.getValue());
        }
        return hashMap;
    }

    @Override
    public String toString() {
        return DeviceInfoSource.format(this.values, 1);
    }
}
