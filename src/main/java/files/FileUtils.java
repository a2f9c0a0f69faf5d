package files;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import account.User;

/**
 * Checks of the files that the support screens show, and the user's request parameters.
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

    /** The user's identifier, name and email as request parameters; those not given are left out. */
    public static Map<String, String> getUserParams(User user) {
        Map<String, String> params = new HashMap<>();
        if (user.identifier != null) {
            params.put("user_id", user.identifier);
        }
        if (user.name != null) {
            params.put("name", user.name);
        }
        if (user.email != null) {
            params.put("email", user.email);
        }
        return params;
    }
}
