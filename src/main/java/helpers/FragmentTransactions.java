package helpers;

import java.util.Locale;

/**
 * Texts of the support screens: an attachment's size as people read it.
 */
public final class FragmentTransactions {
    private FragmentTransactions() {
    }

    /**
     * The size in bytes, KB or MB, e.g. 512 B, 2.5 KB, 1.2 MB.
     */
    public static String nameOf(double bytes) {
        if (bytes < 1024) {
            return String.format(Locale.US, "%d B", (long) bytes);
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024);
        }
        return String.format(Locale.US, "%.1f MB", bytes / (1024 * 1024));
    }
}
