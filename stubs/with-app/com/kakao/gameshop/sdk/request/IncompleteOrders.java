// Stand-in for the Kakao game shop SDK (not served); compiled with the app, whose copy of the SDK
// holds the shop's paths (GameShopServerProtocol).
// Asks for the signed-in player's paid orders that are not completed yet.
package com.kakao.gameshop.sdk.request;

import com.kakao.gameshop.sdk.GameShopServerProtocol;

public class IncompleteOrders extends GameShopRequest {
    public IncompleteOrders() {
        super("GET", GameShopServerProtocol.GET_INCOMPLETE_ORDERS, signedInPlayer());
    }
}
