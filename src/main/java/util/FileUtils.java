package util;

import java.util.Collection;

/**
 * Checks of the support SDK's values.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static boolean isEmpty(Collection<?> values) {
        return values == null || values.isEmpty();
    }
}
