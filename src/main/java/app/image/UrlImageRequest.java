package app.image;

import android.graphics.Bitmap;

import callback.LoadCallback;
import imagerequest.BaseImageRequest;
import listener.DownloadCallbacks;
import network.NetworkConnection;
import network.RequestParams;
import network.ResultListener;

/**
 * Loads an image from an http(s) url: the download goes to the app's storage (a file downloaded
 * before is reused), then the file is decoded. The url is the cache key.
 */
public class UrlImageRequest implements BitmapSource {
    public final String url;
    public final NetworkConnection connection;
    public final DownloadCallbacks requester;

    public UrlImageRequest(String url, NetworkConnection connection, DownloadCallbacks requester, Object provider) {
        this.url = url;
        this.connection = connection;
        this.requester = requester;
    }

    @Override
    public String getKey() {
        return url;
    }

    @Override
    public void load(final int targetWidth, final boolean fastLoad, final LoadCallback<Bitmap, String> callback) {
        connection.download(new RequestParams(url, null, null, false), 1, requester, new ResultListener() {
            @Override
            public void onSuccess(String url, String path, String message) {
                new BaseImageRequest(path).load(targetWidth, fastLoad, callback);
            }

            @Override
            public void onFailure(String url, int code) {
                callback.onError("Download of " + url + " failed with " + code);
            }

            @Override
            public void onProgress(String url, int progress) {
            }
        });
    }
}
