// Stand-in for the game SDK behind com.teltarix (not served). It is compiled with the app, because
// its listener and failure types are the app's own (imagelistener, app.imageio).
// Loads an image from its URL off the main thread and shows it in the view. A view that is given
// another image before the first arrives keeps the newer one: the older load ends as cancelled.
package com.teltarix.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.imageio.ImageException;
import imagelistener.ImageLoadListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

public final class ImageDownloader {
    static final int IO_ERROR = 0;
    static final int DECODING_ERROR = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<ImageView, String> LOADING = new WeakHashMap<>();

    private ImageDownloader() {
    }

    public static void displayImage(final String url, final ImageView view, final ImageLoadListener listener) {
        synchronized (LOADING) {
            LOADING.put(view, url);
        }
        listener.onLoadingStarted(url, view);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            public void run() {
                Bitmap bitmap = null;
                ImageException failure = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        failure = new ImageException(DECODING_ERROR, new IOException("not an image: " + url));
                    }
                } catch (IOException | RuntimeException e) {
                    failure = new ImageException(IO_ERROR, e);
                }
                final Bitmap loaded = bitmap;
                final ImageException failReason = failure;
                MAIN.post(new Runnable() {
                    public void run() {
                        synchronized (LOADING) {
                            if (!Objects.equals(url, LOADING.get(view))) {
                                listener.onLoadingCancelled(url, view);
                                return;
                            }
                            LOADING.remove(view);
                        }
                        if (loaded == null) {
                            listener.onLoadingFailed(url, view, failReason);
                        } else {
                            view.setImageBitmap(loaded);
                            listener.onLoadingComplete(url, view, loaded);
                        }
                    }
                });
            }
        });
    }
}
