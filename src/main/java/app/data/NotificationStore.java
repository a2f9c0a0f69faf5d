/*
 * Keeps notification state per conversation in two places: ConversationState rows in the shared
 * DatabaseHelper, and a JSON object in preferences under "push_notification_data" keyed by
 * conversation server id. Each setter reads the current state, or gets a fresh builder for an
 * unknown id. It then changes one field and saves the rebuilt state while holding the store's
 * lock, so such updates on this instance do not interleave.
 */
package app.data;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.database.DatabaseHelper;
import app.model.Header;
import app.model.Payload;
import app.repository.NotificationRepository;
import app.state.ConversationState;
import app.storage.KeyValueHolder;
import solver.NotificationInfo;
import androidx.appcompat.widget.h_2;

public class NotificationStore implements NotificationRepository {


    public DatabaseHelper database;
    public KeyValueHolder preferences;

    public NotificationStore(Context context, KeyValueHolder preferences) {
        this.database = DatabaseHelper.getInstance(context);
        this.preferences = preferences;
    }

    /**
     * Building from the stored state lets a setter keep every field it does not change; with no
     * stored state, the builder holds only the conversation id.
     */
    public final synchronized ConversationState.ConversationStateBuilder getConversationState(long conversationId) {
        ConversationState conversationState = this.database.readConversationState(conversationId);
        ConversationState.ConversationStateBuilder conversationStateBuilder;
        if (conversationState == null) {
            conversationStateBuilder = new ConversationState.ConversationStateBuilder(conversationId);
        } else {
            conversationStateBuilder = new ConversationState.ConversationStateBuilder(conversationState);
        }

        return conversationStateBuilder;
    }


    /**
     * Returns null when no state is stored or when h_2.k holds for its title; otherwise it returns
     * a Header built from title, updatedAt and optionType.
     */
    public synchronized Header getConversationInfo(long conversationId) {
        ConversationState conversationState = this.database.readConversationState(conversationId);
        Header info = null;
        if (conversationState != null) {
            String title = conversationState.title;
            long updatedAt = conversationState.updatedAt;
            int optionType = conversationState.optionType;
            if (!h_2.k(title)) {
                info = new Header(title, updatedAt, optionType);
            }
        }

        return info;
    }

    /**
     * Returns null when h_2.k holds for the stored string, when the server id has no entry, or
     * when a JSONException is thrown and swallowed. For example,
     * {"a":{"notification_count":2,"notification_title":"Hi"}} looked up with "a" gives count 2
     * and title "Hi".
     */
    public NotificationInfo getNotificationInfo(String conversationServerId) {
        String notificationConfigsJSONString = this.preferences.getString("push_notification_data");
        if (h_2.k(notificationConfigsJSONString)) {
            return null;
        } else {
            NotificationInfo notificationInfo = null;

            try {
                JSONObject notificationData = new JSONObject(notificationConfigsJSONString);
                if (notificationData.has(conversationServerId)) {
                    JSONObject jsonConfigs = notificationData.getJSONObject(conversationServerId);
                    int count = jsonConfigs.getInt("notification_count");
                    String title = jsonConfigs.getString("notification_title");
                    notificationInfo = new NotificationInfo<>(count, title);
                }
            } catch (JSONException e) {
            }

            return notificationInfo;
        }
    }


    /**
     * Reads and saves in one locked call; getConversationState takes the same reentrant lock, so
     * the nested call does not block.
     */
    public synchronized void setLastMessage(long conversationId, String lastMessage) {
        ConversationState.ConversationStateBuilder builder = this.getConversationState(conversationId);
        builder.lastMessage = lastMessage;
        this.database.saveConversationState(builder.build());
    }

    public synchronized void setFlag(long conversationId, boolean flag) {
        ConversationState.ConversationStateBuilder builder = this.getConversationState(conversationId);
        builder.flag = flag;
        this.database.saveConversationState(builder.build());
    }


    public synchronized void setStatus(long conversationId, Payload status) {
        ConversationState.ConversationStateBuilder builder = this.getConversationState(conversationId);
        builder.status = status;
        this.database.saveConversationState(builder.build());
    }

    /**
     * Deletes only the entry under the server id and writes the rest back. When h_2.k holds for
     * the stored string, "{}" is written. If the stored JSON can't be parsed, nothing is written.
     */
    public void removeNotificationInfo(String seerverId, NotificationInfo notificationInfo) {
        String notificationInfosJson = this.preferences.getString("push_notification_data");
        if (h_2.k(notificationInfosJson)) {
            notificationInfosJson = "{}";
        }

        try {
            JSONObject notificationInfos = new JSONObject(notificationInfosJson);
            notificationInfos.remove(seerverId);
            this.preferences.putString("push_notification_data", notificationInfos.toString());
        } catch (JSONException e) {
        }

    }


}
