/*
 * Puts images into ImageViews without blocking the main thread. display and displayFile first
 * cancel any request already tied to the view and show an optional placeholder. They then either
 * set a cached bitmap at once or build a BitmapSource and submit an ImageRequestTask to the pool.
 * That task caches the result and posts it back through the main-looper handler. requestsByView
 * links each view to its current task so that a newer request or cancelAll can mark the task
 * cancelled, and its weak keys let discarded views drop out.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.helpshift.util.n_2;
import component.AppComponent;
import app.data.DownloadModule;
import utils.FragmentTransactions;
import imagerequest.BaseImageRequest;
import logging.ActivityUtils;
import network.NetworkConnection;
import threading.NamedThreadFactory;

import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ImageLoader {
    private static final String TAG = "Helpshift_DisplyImgTsk";

    /**
     * Shared instance, created lazily by the synchronized getInstance.
     */
    public static ImageLoader instance;
    public final ExecutorService executor;
    public final Map<ImageView, ImageRequestTask> requestsByView = new WeakHashMap<>();
    public final Handler handler;
    public BitmapCache memoryCache;

    public ImageLoader(ExecutorService executor) {
        this.executor = executor;
        this.handler = new Handler(Looper.getMainLooper());
        this.memoryCache = new BitmapCache();
    }

    public synchronized static ImageLoader getInstance() {
        if (instance == null) {
            // One core thread, up to three, with idle extras ended after 10 seconds; the unbounded
            // deque accepts every offer, and ThreadPoolExecutor adds threads beyond the core only
            // when an offer is refused, so tasks run one at a time with the newest first.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 3, 10, TimeUnit.SECONDS,
                    new LifoBlockingDeque(),
                    new NamedThreadFactory("image-loader"));
            return instance = new ImageLoader(executor);
        }
        return instance;
    }

    public void cancelAll() {
        // Iterates over a copy because cancelRequest removes entries from the map, and changing it
        // during direct iteration would throw ConcurrentModificationException.
        for (ImageRequestTask task : new ArrayList<>(requestsByView.values())) {
            cancelRequest(task.viewRef.get());
        }
        requestsByView.clear();
    }

    /**
     * Removes the view's task, sets its cancelled flag so an already loaded bitmap is not posted
     * to the view, and cancels its future, which interrupts a running load or stops a queued one;
     * an unknown view changes nothing.
     */
    public final void cancelRequest(ImageView imageView) {
        ImageRequestTask task = requestsByView.remove(imageView);
        if (task != null) {
            task.cancelled = true;
        }
        if (task != null && task.future != null) {
            task.future.cancel(true);
        }
    }

    public void display(String uri, ImageView view, Drawable preloader, DisplayListener listener) {
        // Read before anything else and used as the target width; it is 0 if the view has not been
        // laid out yet.
        int viewWidth = view.getWidth();

        // Cancelling first stops an older, slower request from overwriting the image asked for
        // now.
        cancelRequest(view);
        if (preloader != null) {
            view.setImageDrawable(preloader);
        }

        // With a null uri, the placeholder (if any) stays and nothing is loaded.
        if (uri == null) {
            return;
        }
        Bitmap bmp = memoryCache.getBitmap(uri);

        // A cache hit is shown synchronously and the listener is called at once, without creating
        // a task.
        if (bmp != null) {
            view.setImageBitmap(bmp);
            if (listener != null) {
                listener.onDisplayed();
            }
        } else {
            BitmapSource source;
            if (FragmentTransactions.isContentUri(uri)) {
                source = new ConversationViewModel(Uri.parse(uri));
            } else if (!uri.isEmpty() && (uri.startsWith("https://") || uri.startsWith("http://"))) {
                DownloadModule di = (DownloadModule) n_2.d;
                NetworkConnection connection = di.getDownloadManager();
                source = new UrlImageRequest(uri, connection, ((AppComponent) n_2.c).downloadConfig,
                        n_2.d);
            } else {
                source = new BaseImageRequest(uri);
            }

            ImageRequestTask task = new ImageRequestTask(source, viewWidth, view.isHardwareAccelerated(), view, listener,
                    memoryCache, handler);
            // Registered before submitting, so cancelRequest can find the task while it is still
            // queued.
            requestsByView.put(view, task);
            try {
                task.future = executor.submit(task);
            } catch (RejectedExecutionException e) {
                ActivityUtils.logException(TAG, "Rejected execution of image loader task", e);
            }
        }
    }

    /**
     * Same flow as display, but the path is always read as a local file, the caller supplies the
     * target width and no listener is notified.
     */
    public void displayFile(String filePath, ImageView imageView, Drawable preloadImage, int targetWidth) {
        cancelRequest(imageView);

        if (preloadImage != null) {
            imageView.setImageDrawable(preloadImage);
        }

        if (filePath == null) {
            return;
        }

        Bitmap bmp = memoryCache.getBitmap(filePath);

        if (bmp != null) {
            imageView.setImageBitmap(bmp);
        } else {
            FileImageRequest fileRequest = new FileImageRequest(filePath);
            ImageRequestTask task = new ImageRequestTask(fileRequest, targetWidth, imageView.isHardwareAccelerated(),
                    imageView, null, memoryCache, handler);
            requestsByView.put(imageView, task);
            try {
                task.future = executor.submit(task);
            } catch (RejectedExecutionException e) {
                ActivityUtils.logException(TAG, "Rejected execution of image loader task", e);
            }
        }
    }
}
