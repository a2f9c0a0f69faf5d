// Stand-in for the Kakao game shop SDK (not served); compiled with the app, whose copy of the SDK
// holds the shop's paths (GameShopServerProtocol).
// Asks for the signed-in player's coins.
package com.kakao.gameshop.sdk.request;

import com.kakao.gameshop.sdk.GameShopServerProtocol;

public class CoinBalanceRequest extends GameShopRequest {
    public CoinBalanceRequest() {
        super("GET", GameShopServerProtocol.GET_SHOW_COIN_BALANCE, signedInPlayer());
    }
}
