// Stand-in for the Kakao SDK (not served); Kakao's servers are not reached.
// A Kakao API request made with the signed-in player's access token.
package com.kakao.auth.network;

import com.kakao.network.ApiRequest;

public abstract class AuthorizedApiRequest extends ApiRequest {
    public static String createBaseURL(String authority, String path) {
        return "https://" + authority + "/" + path;
    }
}
