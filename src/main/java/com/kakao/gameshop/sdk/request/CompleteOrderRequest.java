/*
 * Builds the authorized POST that completes an order on the game shop server. It sends the order
 * id and signature token, plus an optional player id, as parameters alongside the session's access
 * token.
 */
package com.kakao.gameshop.sdk.request;

import android.net.Uri;
import android.text.TextUtils;

import com.kakao.auth.Session;
import com.kakao.auth.network.AuthorizedApiRequest;
import com.kakao.gameshop.sdk.GameShopServerProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * 유저의 최종 결제/구매 정보를 갱신한다.
 */
public class CompleteOrderRequest extends AuthorizedApiRequest {
    private final String orderId;
    private final String orderToken;
    private final String playerId;

    public CompleteOrderRequest(final String orderId, final String orderToken, final String playerId) {
        this.orderId = orderId;
        this.orderToken = orderToken;
        this.playerId = playerId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token_type", "2");
        // The token is read from the current session each time the params are built, not when the
        // request is constructed.
        params.put("access_token", Session.getCurrentSession()
                .getTokenInfo().getAccessToken());
        params.put("order_id", orderId);
        params.put("order_token", orderToken);
        // A null or empty player id leaves out the player_id parameter entirely.
        if (!TextUtils.isEmpty(playerId)) {
            params.put("player_id", playerId);
        }
        return params;
    }

    @Override
    public Uri.Builder getUriBuilder() {
        // Only the authority and path are replaced; the rest comes from the base class builder.
        return super.getUriBuilder()
                .authority(GameShopServerProtocol.GAME_SHOP_API_AUTHORITY)
                .path(GameShopServerProtocol.GET_COMPLETE_ORDER);
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
