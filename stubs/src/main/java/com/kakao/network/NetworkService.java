// Stand-in for the Kakao SDK (not served).
// Sends an API request over HTTP. Kakao's hosts are not reached: every request goes to the server
// named by the setting kakao.api.base (a system property, for example http://127.0.0.1:8080), with
// the request's path; GET sends the parameters in the query, POST as a form. Without the setting a
// request fails. An answer other than 200 fails with its status.
package com.kakao.network;

import android.net.Uri;

import com.kakao.network.response.ApiResponseStatusError;
import com.kakao.network.response.ResponseStringConverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class NetworkService {
    public <T> T request(ApiRequest request, ResponseStringConverter<T> converter) throws Exception {
        String base = System.getProperty("kakao.api.base");
        if (base == null || base.isEmpty()) {
            throw new IOException("no Kakao API server is set (kakao.api.base)");
        }
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            if (param.getValue() == null) {
                continue; // a parameter that has no value is left out
            }
            form.appendQueryParameter(param.getKey(), param.getValue());
        }
        String query = form.build().getEncodedQuery();
        boolean post = "POST".equals(request.getMethod());
        String url = base + Uri.parse(request.getUrl()).getEncodedPath() + (!post && query != null ? "?" + query : "");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(request.getMethod());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write((query == null ? "" : query).getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (status != 200) {
                throw new ApiResponseStatusError(status, body);
            }
            return converter.convert(body);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
