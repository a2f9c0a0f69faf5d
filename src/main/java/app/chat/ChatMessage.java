package app.chat;

import com.helpshift.util.i_2;

import java.util.Observable;

/**
 * A message of a support conversation, observed by the views that show it: its text, when it was
 * created (as text and as epoch time), who wrote it (the endpoint, an admin or not) and its type
 * (solver.EnumMappings.messageTypeName), and where it is stored. copy, duplicate and a() each hand out an independent
 * copy; updateFrom takes the state of a newer version of the same message.
 */
public class ChatMessage extends Observable implements i_2 {
    public String text;
    public String createdAt;
    public long timestamp;
    /** When the server last changed it, in epoch milliseconds. */
    public long updatedAt;
    public Endpoint endpoint;
    public boolean fromAdmin;
    public int messageType;
    public String messageId;
    /** The message's row in the conversation database, its id at the server, and its conversation's row. */
    public Long localId;
    public String serverId;
    public Long conversationLocalId;
    /** The id of the request that sent it. */
    public String requestId;

    public ChatMessage(String text, String createdAt, long timestamp, Endpoint endpoint, boolean fromAdmin, int messageType) {
        this.text = text;
        this.createdAt = createdAt;
        this.timestamp = timestamp;
        this.endpoint = endpoint;
        this.fromAdmin = fromAdmin;
        this.messageType = messageType;
    }

    public ChatMessage(ChatMessage other) {
        this.text = other.text;
        this.createdAt = other.createdAt;
        this.timestamp = other.timestamp;
        this.updatedAt = other.updatedAt;
        this.endpoint = other.endpoint == null ? null : new Endpoint(other.endpoint);
        this.fromAdmin = other.fromAdmin;
        this.messageType = other.messageType;
        this.messageId = other.messageId;
        this.localId = other.localId;
        this.serverId = other.serverId;
        this.conversationLocalId = other.conversationLocalId;
        this.requestId = other.requestId;
    }

    public Object copy() {
        return duplicate();
    }

    public ChatMessage duplicate() {
        return new ChatMessage(this);
    }

    @Override
    public Object a() {
        return copy();
    }

    public boolean isVisible() {
        return true;
    }

    public void updateFrom(ChatMessage other) {
        this.text = other.text;
        this.createdAt = other.createdAt;
        this.timestamp = other.timestamp;
        this.updatedAt = other.updatedAt;
        this.messageId = other.messageId;
    }
}
