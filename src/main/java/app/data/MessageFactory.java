package app.data;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat.AcceptedReviewMessage;
import app.chat.Endpoint;
import app.chat.TextMessage;
import com.helpshift.common.exception.RootAPIException;

/** Reads the messages that the support server answers with, from their JSON. */
public class MessageFactory {
    /** A text that the user sent (endpoint role 4, local_user): its id, body and created_at in epoch milliseconds. */
    public TextMessage parseTextMessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            long createdAt = object.getLong("created_at");
            TextMessage message = new TextMessage(object.getString("body"), String.valueOf(createdAt), createdAt, new Endpoint("mobile", "", 4));
            message.serverId = object.getString("id");
            return message;
        } catch (JSONException e) {
            throw RootAPIException.b(e);
        }
    }

    /** An accepted review that the user sent (type "ar"): its id, body, created_at and the message that it refers to. */
    public AcceptedReviewMessage create(String json) {
        try {
            JSONObject object = new JSONObject(json);
            long createdAt = object.getLong("created_at");
            AcceptedReviewMessage message = new AcceptedReviewMessage(object.getString("body"), String.valueOf(createdAt), createdAt,
                    new Endpoint("mobile", "", 4), object.optString("refers", null), 4);
            message.serverId = object.getString("id");
            return message;
        } catch (JSONException e) {
            throw RootAPIException.b(e);
        }
    }
}
