/*
 * Builds two lookups of the given messages, one by server id and one by request id, and holds them
 * with the conversation and data source it was given.
 */
package r1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chat.ChatMessage;
import app.conversation.Conversation;
import q7.DataSource;

/**
 * A conversation's messages, found by their server id and by the id of the request that sent them.
 */
public class TicketMerger {
    public final Conversation conversation;
    public final DataSource dataSource;
    public final Map<String, ChatMessage> messagesById = new HashMap<>();
    public final Map<String, ChatMessage> messagesByRequestId = new HashMap<>();

    public TicketMerger(Conversation conversation, List<ChatMessage> messages, DataSource dataSource) {
        this.conversation = conversation;
        this.dataSource = dataSource;
        // A message without an id is left out of that map, and a message with both ids goes into
        // both. When two messages share an id, the later one in the list replaces the earlier.
        for (ChatMessage message : messages) {
            if (message.serverId != null) {
                messagesById.put(message.serverId, message);
            }
            if (message.requestId != null) {
                messagesByRequestId.put(message.requestId, message);
            }
        }
    }
}
