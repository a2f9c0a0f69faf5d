/*
 * Describes where an image comes from: a key for caching plus a load that reports its result
 * through a callback.
 */
package app.image;

import android.graphics.Bitmap;

import callback.LoadCallback;

public interface BitmapSource {
    String getKey();

    void load(int targetWidth, boolean fastLoad, LoadCallback<Bitmap, String> callback);
}
