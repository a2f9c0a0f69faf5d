package common;

import java.util.Collection;

/** Checks of the message list's values. */
public final class FileUtils {
    private FileUtils() {
    }

    public static boolean isEmpty(Collection<?> values) {
        return util.FileUtils.isEmpty(values);
    }
}
