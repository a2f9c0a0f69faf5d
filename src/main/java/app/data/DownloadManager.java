/*
 * Downloads a file for a request and sends its progress and outcome to every ResultListener
 * registered under the request URL. download records the listener in the listeners map and turns
 * the directory type into an engine.DownloadConfig. It then either answers at once from the
 * downloader's path cache, or queues result and progress callbacks on the downloader and starts a
 * storage-specific task on its executor. The callbacks read the map through getListeners and
 * removeListeners, which lock this object, so the map is shared between the calling thread and any
 * thread that reports back.
 */
package app.data;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadManager implements network.NetworkConnection {

    /**
     * Unit for the thread pool's keep-alive time, so the 1L in the constructor means one second.
     */
    public static final TimeUnit timeUnit = TimeUnit.SECONDS;
    public final engine.Downloader downloader;
    /**
     * Keyed by request URL; the methods here read and change it only while holding this object's
     * lock, and the HashSet values keep a listener added twice for one URL as a single entry.
     */
    public Map<String, Set<network.ResultListener>> listeners = new HashMap();

    public DownloadManager(Context context, app.storage.KeyValueHolder keyValueHolder) {
        // Five core and five maximum threads with an unbounded LinkedBlockingQueue: at most five
        // tasks run at once and later ones wait in the queue instead of being rejected, and since
        // core equals max the one-second keep-alive does not shrink the pool by default.
        ThreadPoolExecutor concurrent = new ThreadPoolExecutor(5, 5, 1L, timeUnit, new LinkedBlockingQueue<Runnable>(), new threading.NamedThreadFactory("sp-dwnld"));
        downloader = new engine.Downloader(context, new KeyValueReader(keyValueHolder, 1), concurrent);
    }

    /**
     * Takes a copy of the URL's listeners and then drops the entry, so a finished download
     * notifies each listener once and later events for that URL reach nobody until a new listener
     * registers; with none registered it returns an empty set.
     */
    public final Set<network.ResultListener> removeListeners(String downloadId) {
        Set<network.ResultListener> resultListeners;
        synchronized (this) {
            resultListeners = getListeners(downloadId);
            synchronized (this) {
                listeners.remove(downloadId);
            }
        }
        return resultListeners;
    }

    /**
     * Returns a fresh HashSet copy and never null, so callers can iterate while other threads add
     * or remove listeners without touching the sets held in the shared map.
     */
    public final synchronized Set<network.ResultListener> getListeners(String downloadId) {
        Set<network.ResultListener> Listeners;
        Listeners = listeners.get(downloadId);
        return Listeners == null ? new HashSet() : new HashSet(Listeners);
    }

    /**
     * Registers the listener under the URL, then resolves the request either from the path cache
     * or by a queued or new download; both paths end in resultCallback, which notifies and removes
     * the URL's listeners.
     */
    @Override
    public void download(network.RequestParams requestParams, int dirType, listener.DownloadCallbacks downloadCallbacks, network.ResultListener resultListener) {
        String url = requestParams.url;
        synchronized (this) {
            // A null listener is allowed: the request still proceeds, but nothing is added to the
            // map for it.
            if (resultListener != null) {
                Set hashSet = this.listeners.get(url);
                if (hashSet == null) {
                    hashSet = new HashSet();
                }
                hashSet.add(resultListener);
                // Needed when the set was just created; for an existing set it stores the same
                // reference again.
                this.listeners.put(url, hashSet);
            }
        }
        transfer.DownloadRequest request = new transfer.DownloadRequest(url, requestParams.contentType, requestParams.fileName, requestParams.size);
        // skipCache is inverted here, so a request without skipCache looks in the path cache
        // first.
        boolean checkCache = !requestParams.skipCache;
        engine.Downloader component = this.downloader;
        int directoryTypePublic;
        boolean ignoreDownloadDir;
        // Example: when ordinalToIndex returns 1, the config gets ignoreDownloadDir false and
        // directoryType 2; only 0, 1 and 2 are accepted and anything else throws.
        switch (solver.EnumMappings.ordinalToIndex(dirType)) {
            case 0:
                ignoreDownloadDir = true;
                directoryTypePublic = 1;
                break;
            case 1:
                ignoreDownloadDir = false;
                directoryTypePublic = 2;
                break;
            case 2:
                ignoreDownloadDir = false;
                directoryTypePublic = 3;
                break;
            default:
                throw new IllegalStateException("Unsupported download Dir type");
        }
        engine.DownloadConfig config = new engine.DownloadConfig();
        config.checkCache = checkCache;
        config.ignoreDownloadDir = ignoreDownloadDir;
        // Because saveToStorage is set true here, the in-memory task branch below is not taken for
        // requests from this method.
        config.saveToStorage = true;
        config.directoryName = "";
        config.directoryType = directoryTypePublic;

        transfer.CancelCallback cancelCallback = new transfer.CancelCallback() {
        };
        // Fans progress out over a copy of the key's listeners, so listeners added later for the
        // same URL also receive progress.
        final transfer.ProgressCallback progressCallback = new transfer.ProgressCallback() { 
            @Override
            public void onProgress(String key, int progress) {
                for (network.ResultListener listener : getListeners(key)) {
                    listener.onProgress(key, progress);
                }
            }
        };
        // Removes the key's listeners before notifying them, so each gets one onSuccess or
        // onFailure; on failure only the key and code reach the listeners.
        final transfer.ResultCallback resultCallback = new transfer.ResultCallback() {
            @Override
            public void onResult(boolean success, String key, Object result, int code, String message) {
                Iterator iterator;
                if (success) {
                    // The result object's toString is taken as the saved path passed to onSuccess.
                    String path = result.toString();
                    Iterator remaining = removeListeners(key).iterator();
                    while (true) {
                        iterator = remaining;
                        if (!iterator.hasNext()) {
                            break;
                        }
                        network.ResultListener listener = (network.ResultListener) iterator.next();
                        remaining = iterator;
                        listener.onSuccess(key, path, message);
                    }
                } else {
                    Iterator failedRemaining = removeListeners(key).iterator();
                    while (true) {
                        Iterator failedIterator = failedRemaining;
                        if (!failedIterator.hasNext()) {
                            break;
                        }
                        network.ResultListener listener = (network.ResultListener) failedIterator.next();
                        failedRemaining = failedIterator;
                        listener.onFailure(key, code);
                    }
                }
            }
        };
        engine.DownloadConfig task = config;

        jobs.DownloadTask downloadTask;
        String requestUrl = requestParams.url;
        String cachedPath = null;
        if (task.checkCache) {
            // Reuse a previously downloaded file only while it is still readable
            String storedPath = component.pathCache.getPath(requestUrl);
            if (!TextUtils.isEmpty(storedPath)) {
                // Content URIs are checked with canReadUri and the context, plain paths with
                // File.exists and canRead; an unreadable entry is removed from pathCache so later
                // requests download again instead of retrying it.
                if (!utils.FragmentTransactions.isContentUri(storedPath)) {
                    File file = new File(storedPath);
                    if (!file.exists() || !file.canRead()) {
                        component.pathCache.removePath(requestUrl);
                    } else {
                        cachedPath = storedPath;
                    }
                } else if (!utils.FragmentTransactions.canReadUri(component.context, storedPath)) {
                    component.pathCache.removePath(requestUrl);
                } else {
                    cachedPath = storedPath;
                }
            }
        }
        // A null or empty cachedPath, including when checkCache is false, means the file must be
        // fetched.
        if (TextUtils.isEmpty(cachedPath)) {
            ConcurrentLinkedQueue resultQueue = component.resultCallbacks.get(requestUrl);
            ConcurrentLinkedQueue progressQueue = component.progressCallbacks.get(requestUrl);
            // If either queue is missing, both are replaced by new queues holding only these
            // callbacks and a new task is started.
            if (resultQueue == null || progressQueue == null) {
                ConcurrentLinkedQueue newResultQueue = new ConcurrentLinkedQueue();
                ConcurrentLinkedQueue newProgressQueue = new ConcurrentLinkedQueue();
                newResultQueue.add(resultCallback);
                newProgressQueue.add(progressCallback);
                component.resultCallbacks.put(requestUrl, newResultQueue);
                component.progressCallbacks.put(requestUrl, newProgressQueue);
                engine.DownloadProgressListener progressListener = new engine.DownloadProgressListener(component);
                engine.DownloadResultListener resultListenerTask = new engine.DownloadResultListener(component, task);
                // Storage tasks get a RequestStore built over the request and the downloader's
                // stateStore, while the in-memory task does not.
                if (!task.saveToStorage) {
                    downloadTask = new jobs.InMemoryDownloadTask(request, cancelCallback, progressListener, resultListenerTask);
                } else {
                    store.RequestStore requestStore = new store.RequestStore(request, component.stateStore);
                    // The directoryType chosen above goes through ordinalToIndex again to select
                    // one of three storage strategies.
                    switch (solver.EnumMappings.ordinalToIndex(task.directoryType)) {
                        case 0:
                            downloadTask = new jobs.AppStorageDownloadTask(component.context, request, requestStore, cancelCallback, progressListener, resultListenerTask, 1);
                            break;
                        case 1:
                            // True only on Android Q or later when the app is not using legacy
                            // external storage; below Q the expression is false and the permission
                            // check follows.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? !Environment.isExternalStorageLegacy() : false) {
                                downloadTask = new jobs.ScopedStorageDownloadTask(component.context, request, requestStore, cancelCallback, progressListener, resultListenerTask);
                                break;
                            } else {
                                if (!component.hasStoragePermission()) {
                                    // The queues are removed before throwing because, if they
                                    // stayed, the next request for this URL would find them, only
                                    // append its callbacks and never start a task.
                                    component.resultCallbacks.remove(requestUrl);
                                    component.progressCallbacks.remove(requestUrl);
                                    throw new IllegalStateException("External storage permission is not granted on below Android-Q device");
                                }
                                String directoryName = task.directoryName;
                                downloadTask = new jobs.ExternalStorageDownloadTask(component.context, request, directoryName, task.ignoreDownloadDir, requestStore, cancelCallback, progressListener, resultListenerTask);
                                break;
                            }
                        case 2:
                            // Fallback order: scoped storage on Q or later uses the app-storage
                            // task with argument 0, legacy storage with permission uses the
                            // external task, and legacy storage without permission uses the
                            // app-storage task with argument 1.
                            downloadTask = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? !Environment.isExternalStorageLegacy() : false)
                                    ? new jobs.AppStorageDownloadTask(component.context, request, requestStore, cancelCallback, progressListener, resultListenerTask, 0)
                                    : component.hasStoragePermission() ? new jobs.ExternalStorageDownloadTask(component.context, request, task.directoryName, task.ignoreDownloadDir, requestStore, cancelCallback, progressListener, resultListenerTask)
                                    : new jobs.AppStorageDownloadTask(component.context, request, requestStore, cancelCallback, progressListener, resultListenerTask, 1);
                            break;
                        default:
                            throw new IllegalStateException("Unsupported download Dir type");
                    }
                }
                // Only the request that created the queues starts a task; results reach listeners
                // through the queued callbacks.
                component.executor.execute(downloadTask);
                return;
            }
            // Both queues exist, so these callbacks join the ones already queued for this URL and
            // no second task is started here.
            resultQueue.add(resultCallback);
            progressQueue.add(progressCallback);
            return;
        }
        // A cache hit is reported synchronously on the caller's thread with success, code 200 and
        // an empty message, which removes the URL's listeners and passes them the cached path.
        resultCallback.onResult(true, requestUrl, cachedPath, 200, "");
    }
}
