// Stand-in for the Kakao SDK (not served); Kakao's servers are not reached.
// A Kakao API request made with the signed-in player's access token.
package com.kakao.auth.network;

import android.net.Uri;

import com.kakao.network.ApiRequest;

public abstract class AuthorizedApiRequest extends ApiRequest {
    /** The request's address: https, and the authority and path that a request sets. */
    public Uri.Builder getUriBuilder() {
        return new Uri.Builder().scheme("https");
    }

    @Override
    public String getUrl() {
        return getUriBuilder().build().toString();
    }

    public static String createBaseURL(String authority, String path) {
        return "https://" + authority + "/" + path;
    }
}
