package util;

import java.util.Collection;

/**
 * Checks of the support SDK's values.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Whether the text is the path of a file that can be read. */
    public static boolean isUri(String path) {
        return path != null && !path.isEmpty() && new java.io.File(path).canRead();
    }

    public static boolean isEmpty(Collection<?> values) {
        return values == null || values.isEmpty();
    }
}
