// Stand-in for the Kakao game shop SDK (not served): the player's coins.
package com.kakao.gameshop.sdk.response;

import com.kakao.gameshop.sdk.response.model.CoinBalance;
import com.kakao.network.response.ResponseStringConverter;

public class CoinBalanceResponse extends StatusResponse {
    public static final ResponseStringConverter<CoinBalanceResponse> CONVERTER = CoinBalanceResponse::new;

    CoinBalanceResponse(String body) throws com.kakao.network.response.ResponseBody.ResponseBodyException {
        super(body);
    }

    public CoinBalance getCoinBalance() {
        return new CoinBalance(body.optJSONObject("coin_balance"));
    }
}
