/*
 * Caches compiled regexes by their text, dropping the least recently used pattern once more than
 * size are held.
 */
package q5;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Compiled patterns, the ones used last kept up to the given number.
 */
public class RegexCache {
    private final Map<String, Pattern> patterns;

    public RegexCache(final int size) {
        // Access order (true) moves each entry that get finds to the end, so the eldest entry is
        // the least recently used.
        patterns = new LinkedHashMap<String, Pattern>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Pattern> eldest) {
                return size() > size;
            }
        };
    }

    /**
     * Locked even for lookups, since get in access order reorders the map.
     */
    public synchronized Pattern getPattern(String regex) {
        Pattern pattern = patterns.get(regex);
        if (pattern == null) {
            pattern = Pattern.compile(regex);
            patterns.put(regex, pattern);
        }
        return pattern;
    }
}
