package files;

import java.io.File;

/**
 * Checks of the files that the support screens show.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Whether the path names a file that can be read. */
    public static boolean isValidFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead();
    }
}
