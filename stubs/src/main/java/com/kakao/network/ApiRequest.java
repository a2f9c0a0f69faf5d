// Stand-in for the Kakao SDK (not served); Kakao's servers are not reached.
// A Kakao API request: method, URL, headers, form parameters and multipart parts.
package com.kakao.network;

import com.kakao.network.multipart.Part;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ApiRequest {
    public abstract String getMethod();

    public abstract String getUrl();

    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    public Map<String, String> getParams() {
        return Collections.emptyMap();
    }

    public List<Part> getMultiPartList() {
        return Collections.emptyList();
    }
}
