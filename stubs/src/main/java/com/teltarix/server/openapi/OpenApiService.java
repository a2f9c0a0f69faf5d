// Stand-in for the game SDK behind com.teltarix (not served).
// Maps a plugin's request URIs to the platform's open API paths.
package com.teltarix.server.openapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OpenApiService {
    private static final Map<String, String> paths = new ConcurrentHashMap<>();

    private OpenApiService() {
    }

    public static void setOpenApiUri(String uri, String path) {
        paths.put(uri, path);
    }

    public static String getOpenApiPath(String uri) {
        return paths.get(uri);
    }
}
