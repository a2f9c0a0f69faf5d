/*
 * Fetches remote files by url and records, per url, when each fetch happened, its ETag and whether
 * it succeeded, in a metadata table reached through the download module's device helper.
 * fetchAndSync drives a message's state while a file downloads: 3 while waiting, 4 when the file
 * is in place or unchanged, and 1 when nothing is available; the result goes into the message
 * endpoint's token and the message is saved with its issue. fetchWithCallback and downloadImage
 * are simpler variants that hand the result to a callback. Writes to the metadata store happen
 * while holding a lock on that store object.
 */
package app.chat;

import android.content.ContentValues;

import merge.TicketMerger;
import app.data.ComponentProvider;
import app.data.DownloadModule;
import app.database.DatabaseHelper;
import platform.EventBus;
import app.fetch.MetadataFetcher;
import app.http.ErrorCodes;
import app.http.MetadataRecord;
import network.RequestParams;
import app.storage.MetadataStore;
import app.sync.SyncCallback;
import app.util.FileUtils;
import logging.ActivityUtils;

/**
 * Helper to fetch the metadata from the server. Needs ComponentProvider
 */
public class UrlMetadataHelper {

    public static void saveFetchMetadata(ComponentProvider cp, String url, String eTag, boolean success) {
        long currentTime = System.currentTimeMillis();
        TicketMerger merger = ((DownloadModule) cp).getDeviceHelper();
        // A url already known to the store has its row updated; otherwise a new row is inserted
        // with the url column added.
        if(((MetadataStore) merger.metadataStore).find(url) != null) {
            MetadataStore metadataDM = (MetadataStore) merger.metadataStore;
            synchronized(metadataDM) {
                ContentValues values = new ContentValues();
                values.put("last_fetch_ts", Long.valueOf(currentTime));
                values.put("etag", eTag);
                values.put("is_last_fetch_success", Integer.valueOf(success ? 1 : 0));
                metadataDM.update(url, values);
            }
        } else {
            MetadataStore metadataDM = (MetadataStore) merger.metadataStore;
            synchronized(metadataDM) {
                ContentValues values = new ContentValues();
                values.put("last_fetch_ts", Long.valueOf(currentTime));
                values.put("etag", eTag);
                values.put("is_last_fetch_success", Integer.valueOf(success ? 1 : 0));
                values.put("url", url);
                // An insert failure is logged and swallowed, so callers never see it.
                try {
                    ((DatabaseHelper) metadataDM.dbHelper).getWritableDatabase().insert("hs_url_metadata_table", null, values);
                } catch (Exception e) {
                    ActivityUtils.logError("Helpshift_NetworkDB", "Error in inserting metadata of url", e);
                }
            }
        }
    }

    /** Downloads the image at the config's url (the key names it) and keeps where it is under the key's local path (agentFallbackImageLocalPath for agentFallbackImageUrl). */
    public static void downloadImage(ComponentProvider cp, EventBus eventBus, config.SdkConfig config, String url, final String key) {
        fetchWithCallback(cp, eventBus, (path, response) -> {
            if (!androidx.appcompat.widget.h_2.k(path)) {
                config.store.edit().putString(key.replace("Url", "LocalPath"), path).apply();
            }
        }, url, url);
    }

    public static void fetchWithCallback(final ComponentProvider cp, EventBus eventBus, final SyncCallback callback, String url, String serverUrl) {
        MetadataFetcher.FetchListener listener = new MetadataFetcher.FetchListener() {
            @Override
            public void onSuccess(String requestUrl, String content, String eTag, String response) {
                callback.onResult(content, response);
            }

            @Override
            public void onFailure(String requestUrl, int status, String errorData) {
                // Failures reach the callback as empty content alongside the error data.
                callback.onResult("", errorData);
            }
        };
        if (!androidx.appcompat.widget.h_2.k(url)) {
            // The url fills both leading fields, with no ETag or sync flag, unlike the request in
            // fetchAndSync.
            RequestParams requestParams = new RequestParams(url, url, null, false);
            MetadataFetcher.fetch(cp, eventBus, requestParams, serverUrl, listener);
        }
    }

    public static void fetchAndSync(final ComponentProvider cp, EventBus eventBus, final String serverUrl, final MetadataRecord record, final boolean sync, final ChatMessage message) {
        // State 3 is set before the request starts, so the message shows as in progress until a
        // listener moves it to 4 or 1.
        message.setState(3);
        // Without a stored record the request carries an empty ETag.
        String eTag = "";
        if (record != null) {
            eTag = record.etag;
        }
        MetadataFetcher.FetchListener listener = new MetadataFetcher.FetchListener() {
            @Override
            public void onSuccess(String url, String content, String eTag, String response) {
                if (sync) {
                    // In sync mode the new ETag is recorded and the file at the old token path is
                    // deleted before the token is replaced with the new content.
                    saveFetchMetadata(cp, serverUrl, eTag, true);
                    FileUtils.deleteFile(message.endpoint.token);
                }
                message.endpoint.token = content;
                ((DownloadModule)cp).getAppInfo().saveIssue(message);
                message.setState(4);
            }

            @Override
            public void onFailure(String url, int status, String errorData) {
                // Not-modified means the stored copy is still current: in sync mode only the fetch
                // time and success flag are refreshed, the ETag and token are kept, and the
                // message goes to state 4.
                if (status == ErrorCodes.NOT_MODIFIED.intValue()) {
                    if (sync) {
                        TicketMerger merger = ((DownloadModule) cp).getDeviceHelper();
                        long currentTime = System.currentTimeMillis();
                        MetadataStore store = (MetadataStore) merger.metadataStore;
                        synchronized(store) {
                            ContentValues values = new ContentValues();
                            values.put("last_fetch_ts", Long.valueOf(currentTime));
                            values.put("is_last_fetch_success", Integer.valueOf(1));
                            store.update(url, values);
                        }
                    }
                    message.setState(4);
                } else {
                    // Any other failure records a failed fetch with an empty ETag and deletes the
                    // old file in sync mode, then clears the token and leaves the message in state
                    // 1.
                    if (sync) {
                        saveFetchMetadata(cp, url, "", false);
                        FileUtils.deleteFile(message.endpoint.token);
                    }
                    message.endpoint.token = "";
                    ((DownloadModule)cp).getAppInfo().saveIssue(message);
                    message.setState(1);
                }
            }
        };
        if (!androidx.appcompat.widget.h_2.k(serverUrl)) {
            RequestParams requestParams = new RequestParams(serverUrl, serverUrl, null, false, eTag, sync);
            MetadataFetcher.fetch(cp, eventBus, requestParams, serverUrl, listener);
        } else {
            // No address: there is no picture to wait for.
            message.setState(1);
        }
    }
}
