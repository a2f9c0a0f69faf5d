// Stand-in for the Kakao game shop SDK (not served): the player's orders that are not completed.
package com.kakao.gameshop.sdk.response;

import com.kakao.gameshop.sdk.response.model.Order;
import com.kakao.network.response.ResponseStringConverter;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class OrderListResponse extends StatusResponse {
    public static final ResponseStringConverter<OrderListResponse> CONVERTER = OrderListResponse::new;

    OrderListResponse(String body) throws com.kakao.network.response.ResponseBody.ResponseBodyException {
        super(body);
    }

    public List<Order> getUserOrderList() {
        JSONArray orders = body.optJSONArray("user_order_list");
        if (orders == null) {
            return null;
        }
        List<Order> list = new ArrayList<>();
        for (int i = 0; i < orders.length(); i++) {
            list.add(new Order(orders.optJSONObject(i)));
        }
        return list;
    }
}
