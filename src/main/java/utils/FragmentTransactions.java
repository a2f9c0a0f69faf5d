/*
 * Static checks on content URIs and the network: whether a path is a content URI, whether that URI
 * opens for reading, and whether the active network is connected. The private constructor keeps
 * the class from being instantiated.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.InputStream;

/**
 * Checks of the support SDK: content uris, and whether the device is online.
 */
public final class FragmentTransactions {
    private FragmentTransactions() {
    }

    public static boolean isContentUri(String path) {
        // A null path gives false, and the scheme match is case-sensitive.
        return path != null && path.startsWith("content://");
    }

    public static boolean canReadUri(Context context, String uri) {
        // The stream is closed on exit, and any exception, such as a missing file or a denied
        // permission, gives false.
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isReady(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
