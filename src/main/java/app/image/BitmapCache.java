/*
 * Keeps decoded bitmaps in memory under string keys, bounded by their total size in bytes rather
 * than by entry count, and evicts the least recently used entries first when a put would exceed
 * the limit.
 */
package app.image;

import android.graphics.Bitmap;
import android.os.Build;

import logging.ActivityUtils;
import androidx.collection.LruCache;

public class BitmapCache {
    private static final String TAG = "Helpshift_BtmpLruCache";

    public final LruCache<String, Bitmap> cache;

    public BitmapCache() {
        // 15% of the max available memory, at most 8 MiB
        int size = Math.round(Runtime.getRuntime().maxMemory() * 0.15F);
        // The limit is in bytes; for example, a 256 MiB heap gives round(268435456 * 0.15) =
        // 40265318, which is above 8388608, so max becomes 8388608.
        int max = (size >= 8388608) ? 8388608 : size;
        cache = new LruCache<String, Bitmap>(max) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return value.getAllocationByteCount();
                }
                return value.getByteCount();
            }
        };
    }

    /**
     * Logs every lookup, including misses, and returns null when the key is absent.
     */
    public Bitmap getBitmap(String key) {
        ActivityUtils.log(TAG, "Bitmap loaded from cache with key: " + key, null, null);
        return cache.get(key);
    }
}
