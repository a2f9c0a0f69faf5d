// Stand-in for the Kakao game shop SDK (not served); compiled with the app, whose copy of the SDK
// holds the shop's paths (GameShopServerProtocol).
// A request to the game shop server: its method, path and parameters, with the access token type
// that the shop reads.
package com.kakao.gameshop.sdk.request;

import android.net.Uri;

import com.kakao.auth.Session;
import com.kakao.auth.network.AuthorizedApiRequest;
import com.kakao.gameshop.sdk.GameShopServerProtocol;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GameShopRequest extends AuthorizedApiRequest {
    private final String method;
    private final String path;
    private final Map<String, String> params;

    public GameShopRequest(String method, String path, Map<String, String> params) {
        this.method = method;
        this.path = path;
        this.params = new HashMap<String, String>(params);
        this.params.put("access_token_type", "2");
    }

    /** The signed-in player's access token, as the shop's requests send it. */
    static Map<String, String> signedInPlayer() {
        return Collections.singletonMap("access_token", Session.getCurrentSession().getTokenInfo().getAccessToken());
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Uri.Builder getUriBuilder() {
        return super.getUriBuilder().authority(GameShopServerProtocol.GAME_SHOP_API_AUTHORITY).path(path);
    }

    @Override
    public String getMethod() {
        return method;
    }
}
