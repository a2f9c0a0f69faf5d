// Stand-in for the Kakao game shop SDK (not served).
// A game shop answer: its status (200 is success) and message, and its JSON body.
package com.kakao.gameshop.sdk.response;

import com.kakao.network.response.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusResponse {
    protected final JSONObject body;

    StatusResponse(String body) throws ResponseBody.ResponseBodyException {
        try {
            this.body = new JSONObject(body);
        } catch (JSONException e) {
            throw new ResponseBody.ResponseBodyException(e.getMessage());
        }
    }

    public boolean isSuccess() {
        return getStatus() == 200;
    }

    public int getStatus() {
        return body.optInt("status");
    }

    public String getMessage() {
        return body.optString("message");
    }

    @Override
    public String toString() {
        return body.toString();
    }
}
