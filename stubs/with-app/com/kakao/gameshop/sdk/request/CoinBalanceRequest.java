// Stand-in for the Kakao game shop SDK (not served); compiled with the app, whose copy of the SDK
// holds the shop's paths (GameShopServerProtocol).
// Asks for the signed-in player's coins.
package com.kakao.gameshop.sdk.request;

import android.net.Uri;

import com.kakao.auth.Session;
import com.kakao.auth.network.AuthorizedApiRequest;
import com.kakao.gameshop.sdk.GameShopServerProtocol;

import java.util.HashMap;
import java.util.Map;

public class CoinBalanceRequest extends AuthorizedApiRequest {
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token_type", "2");
        params.put("access_token", Session.getCurrentSession().getTokenInfo().getAccessToken());
        return params;
    }

    @Override
    public Uri.Builder getUriBuilder() {
        return super.getUriBuilder().authority(GameShopServerProtocol.GAME_SHOP_API_AUTHORITY)
                .path(GameShopServerProtocol.GET_SHOW_COIN_BALANCE);
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}
