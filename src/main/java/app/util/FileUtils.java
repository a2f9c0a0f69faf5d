package app.util;

import java.io.File;

/** Files of the support SDK. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes the file at the path, if there is one. */
    public static void deleteFile(String path) {
        if (path != null && !path.isEmpty()) {
            new File(path).delete();
        }
    }
}
