// Stand-in for the Kakao game shop SDK (not served): the answer to completing an order.
package com.kakao.gameshop.sdk.response;

import com.kakao.network.response.ResponseStringConverter;

public class CompleteOrderResponse extends StatusResponse {
    public static final ResponseStringConverter<CompleteOrderResponse> CONVERTER = CompleteOrderResponse::new;

    CompleteOrderResponse(String body) throws com.kakao.network.response.ResponseBody.ResponseBodyException {
        super(body);
    }
}
