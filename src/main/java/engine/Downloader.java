package engine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;

import app.data.KeyValueReader;

/**
 * Runs downloads on its executor. While a url downloads, the callbacks of every request for it wait
 * in its queues; the files downloaded before are found by url in the path cache, and the ones being
 * written in the state store.
 */
public class Downloader {
    public final Context context;
    public final KeyValueReader pathCache;
    public final ThreadPoolExecutor executor;
    public final Map<String, ConcurrentLinkedQueue> resultCallbacks = new ConcurrentHashMap<>();
    public final Map<String, ConcurrentLinkedQueue> progressCallbacks = new ConcurrentHashMap<>();
    public final Map<String, String> stateStore = new ConcurrentHashMap<>();

    public Downloader(Context context, KeyValueReader pathCache, ThreadPoolExecutor executor) {
        this.context = context;
        this.pathCache = pathCache;
        this.executor = executor;
    }

    public boolean hasStoragePermission() {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
