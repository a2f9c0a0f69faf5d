// Stand-in for the Kakao game shop SDK's payment page (not served); compiled with the app, whose
// copy of the SDK holds the shop's paths (GameShopServerProtocol).
// It asks the shop server (see com.kakao.network.NetworkService) to charge the signed-in player for
// the item. A charge that the server makes ends the page with 86 and the new order; a refused one
// with 87, as a payment that the player cancels.
package com.kakao.gameshop.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.kakao.game.GameAPI;
import com.kakao.gameshop.sdk.request.GameShopRequest;
import com.kakao.network.response.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class KakaoPaymentActivity extends Activity {
    static final int RESULT_PAID = 86;
    static final int RESULT_CANCEL = 87;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent request = getIntent();
        TextView page = new TextView(this);
        page.setText("Paying for " + request.getStringExtra("item_code"));
        setContentView(page);
        new Thread(new Runnable() {
            public void run() {
                final Intent result = pay(request);
                runOnUiThread(new Runnable() {
                    public void run() {
                        setResult(result == null ? RESULT_CANCEL : RESULT_PAID, result);
                        finish();
                    }
                });
            }
        }).start();
    }

    /** The paid order as the page's result, or null when the charge is refused. */
    private static Intent pay(Intent request) {
        final Map<String, String> params = new HashMap<String, String>();
        for (String name : new String[] {"access_token", "item_code", "developer_payload", "phase", "adid", "player_id"}) {
            if (request.getStringExtra(name) != null) {
                params.put(name, request.getStringExtra(name));
            }
        }
        try {
            JSONObject answer = GameAPI.getInstance().getNetworkService().request(
                    new GameShopRequest("POST", GameShopServerProtocol.COMPLETE_PAYMENT_REQUEST, params), body -> {
                        try {
                            return new JSONObject(body);
                        } catch (JSONException e) {
                            throw new ResponseBody.ResponseBodyException(e.getMessage());
                        }
                    });
            JSONObject order = answer.optJSONObject("order");
            if (answer.optInt("status") != 200 || order == null) {
                return null;
            }
            return new Intent().putExtra("order_id", String.valueOf(order.optLong("order_id")))
                    .putExtra("order_token", order.optString("order_token"))
                    .putExtra("item_code", order.optString("item_code"))
                    .putExtra("developer_Payload", order.optString("developer_payload"))
                    .putExtra("approval_time", order.optString("approval_time"));
        } catch (Exception e) {
            return null;
        }
    }
}
