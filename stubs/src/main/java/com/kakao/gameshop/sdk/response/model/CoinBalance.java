// Stand-in for the Kakao game shop SDK (not served): a player's coins, paid, bonus and event, and
// those that expire soon by date.
package com.kakao.gameshop.sdk.response.model;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CoinBalance {
    private final JSONObject json;

    public CoinBalance(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public int getAmount() {
        return json.optInt("amount");
    }

    public int getAmountPaid() {
        return json.optInt("amount_paid");
    }

    public int getAmountBonus() {
        return json.optInt("amount_bonus");
    }

    public int getAmountEvent() {
        return json.optInt("amount_event");
    }

    public Map<String, Integer> getToBeExpired() {
        Map<String, Integer> expiring = new LinkedHashMap<>();
        JSONObject dates = json.optJSONObject("to_be_expired");
        if (dates != null) {
            for (Iterator<String> keys = dates.keys(); keys.hasNext(); ) {
                String date = keys.next();
                expiring.put(date, dates.optInt(date));
            }
        }
        return expiring;
    }

    public int getCheckExpireDay() {
        return json.optInt("check_expire_day");
    }
}
