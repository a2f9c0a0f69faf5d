// Stand-in for the Kakao game shop SDK (not served): one paid order.
package com.kakao.gameshop.sdk.response.model;

import org.json.JSONObject;

public class Order {
    private final JSONObject json;

    public Order(JSONObject json) {
        this.json = json;
    }

    public long getOrderId() {
        return json.optLong("order_id");
    }

    public String getOrderToken() {
        return json.optString("order_token");
    }

    public String getItemCode() {
        return json.optString("item_code");
    }

    public String getDeveloperPayload() {
        return json.optString("developer_payload");
    }

    public String getApprovalTime() {
        return json.optString("approval_time");
    }
}
