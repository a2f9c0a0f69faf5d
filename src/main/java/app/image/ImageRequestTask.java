/*
 * Runs one image load on a pool thread and delivers the result. call asks the source to load, and
 * the outcome comes back through the LoadCallback methods. On success the bitmap is stored in the
 * shared cache and then handed to TaskRunnable on the main thread, unless cancelled was set first.
 * The view and listener are held weakly so that a pending load does not keep them alive.
 */
package app.image;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import callback.LoadCallback;
import logging.ActivityUtils;
import androidx.collection.LruCache;
import app.task.TaskRunnable;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class ImageRequestTask implements Callable, LoadCallback {
    private static final String TAG = "Helpshift_DisplyImgTsk";

    public final BitmapSource source;
    /**
     * Assigned by ImageLoader after submit returns; an error reported before then finds it null
     * and skips the cancel.
     */
    public Future<?> future;
    public final int targetWidth;
    public final boolean hardwareAccelerated;
    public WeakReference<ImageView> viewRef;
    public WeakReference<DisplayListener> listenerRef;
    public BitmapCache cache;
    public Handler handler;
    /** Set on the main thread when the view wants another image: a bitmap loaded by then is not shown. */
    public volatile boolean cancelled;

    public ImageRequestTask(BitmapSource source, int targetWidth, boolean hardwareAccelerated, ImageView imageView,
            DisplayListener listener, BitmapCache memoryCache, Handler handler) {
        this.source = source;
        this.targetWidth = targetWidth;
        this.hardwareAccelerated = hardwareAccelerated;
        this.viewRef = new WeakReference<ImageView>(imageView);
        this.listenerRef = new WeakReference<DisplayListener>(listener);
        this.cache = memoryCache;
        this.handler = handler;
    }

    @Override
    public Object call() throws Exception {
        // The hardware-acceleration flag is passed as fastLoad; the result arrives through
        // onSuccess or onError, and the return value is always null.
        source.load(targetWidth, hardwareAccelerated, this);
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object src) {
        Bitmap bmp = (Bitmap) src;
        String key = source.getKey();
        // Measured the same way as BitmapCache.sizeOf so the comparison matches the cache's
        // accounting; for example, a 2000x1500 ARGB_8888 bitmap is 12000000 bytes, which exceeds
        // an 8388608-byte limit.
        int size = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? bmp.getAllocationByteCount() : bmp.getByteCount();
        LruCache<String, Bitmap> lruCache = cache.cache;
        int maxSize;
        // Locks the same object that LruCache synchronizes its own methods on.
        synchronized (lruCache) {
            maxSize = lruCache.maxSize();
        }
        // A bitmap larger than the whole cache is not stored; an older entry under its key is dropped
        if (size > maxSize) {
            if (key == null) {
                throw new NullPointerException("key == null");
            }
            synchronized (lruCache) {
                lruCache.remove(key);
            }
        } else {
            // put locks internally and may evict least recently used entries to stay within the
            // byte limit.
            lruCache.put(key, bmp);
        }
        // Views may only be changed on the main thread; cancelled is checked when the posted code
        // runs, so a cancel that lands before then still wins, even though the bitmap is already
        // cached.
        handler.post(() -> {
            if (!cancelled) {
                new TaskRunnable(bmp, viewRef, listenerRef).run();
            }
        });
    }

    @Override
    public void onError(Object ignore) {
        String message = (String) ignore;
        ActivityUtils.logMessage(TAG, message);
        if (future != null) {
            future.cancel(true);
        }
    }
}
