package app.conversation;

import java.util.ArrayList;
import java.util.List;

import app.chat.ChatMessage;
import state.ConversationState;

/**
 * A support conversation: its row in the conversation database, its id at the server, the local
 * UUID that ties it to the server before it has an id there, where it stands, and its messages.
 */
public class Conversation {
    public Long localId;
    public String serverId;
    public String localUUID;
    public ConversationState state = ConversationState.NEW;
    public List<ChatMessage> messages = new ArrayList<>();

    public void setLocalId(long localId) {
        this.localId = localId;
        for (ChatMessage message : messages) {
            message.conversationLocalId = localId;
        }
    }
}
