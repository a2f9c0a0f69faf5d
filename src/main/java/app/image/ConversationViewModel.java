/*
 * Reads a content uri through the app's content resolver, decodes it to a bitmap and reports the
 * outcome to the callback before load returns, so nothing runs off the calling thread; the uri
 * string is the cache key.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.helpshift.util.n_2;

import java.io.InputStream;

import callback.LoadCallback;

/**
 * Loads an image that a content uri names (an attachment the user picked); the uri is the cache key.
 */
public class ConversationViewModel implements BitmapSource {
    public final Uri uri;

    public ConversationViewModel(Uri uri) {
        this.uri = uri;
    }

    @Override
    public String getKey() {
        return uri.toString();
    }

    @Override
    public void load(int targetWidth, boolean fastLoad, LoadCallback<Bitmap, String> callback) {
        Bitmap bitmap = null;
        try (InputStream in = n_2.b.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            callback.onError("Cannot read image " + uri + ": " + e.getMessage());
            return;
        }
        // The decoder returns null for data it cannot read, and that case is reported as a decode
        // error rather than a read error.
        if (bitmap == null) {
            callback.onError("Cannot decode image " + uri);
        } else {
            callback.onSuccess(bitmap);
        }
    }
}
