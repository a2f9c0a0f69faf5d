package app.fetch;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.data.ComponentProvider;
import app.data.DownloadModule;
import network.RequestParams;
import platform.EventBus;

/**
 * Fetches a url into a new file of the app's storage, on its own thread. With the ETag of a version
 * that was fetched before, the server answers 304 when it has not changed, and nothing is saved.
 */
public final class MetadataFetcher {
    /** Hears the new file with its ETag, or the failure's status (304 when the version is current). */
    public interface FetchListener {
        void onSuccess(String url, String content, String eTag, String response);

        void onFailure(String url, int status, String errorData);
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private MetadataFetcher() {
    }

    public static void fetch(ComponentProvider provider, EventBus eventBus, final RequestParams params, final String url, final FetchListener listener) {
        final Context context = ((DownloadModule) provider).context;
        executor.execute(() -> {
            HttpURLConnection connection = null;
            int status = 0;
            try {
                connection = (HttpURLConnection) new URL(params.url).openConnection();
                if (params.eTag != null && !params.eTag.isEmpty()) {
                    connection.setRequestProperty("If-None-Match", params.eTag);
                }
                status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    listener.onFailure(url, status, connection.getResponseMessage());
                    return;
                }
                File directory = new File(context.getFilesDir(), "support_images");
                directory.mkdirs();
                File file = File.createTempFile("image", null, directory);
                try (InputStream in = connection.getInputStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                listener.onSuccess(url, file.getPath(), connection.getHeaderField("ETag"), connection.getResponseMessage());
            } catch (IOException e) {
                listener.onFailure(url, status, e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }
}
