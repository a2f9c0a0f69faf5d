// Stand-in for the support-chat vendor's server, which is not reachable here (see
// com/helpshift/a_2.java). It keeps the conversations in memory: a conversation is created with
// the user's first message, name and email, and the agent's replies are added to it.
package support;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class SupportServer {
    public static final class Message {
        public final String id = UUID.randomUUID().toString();
        public final String body;
        public final boolean fromAdmin;
        public final long createdAt = System.currentTimeMillis();

        Message(String body, boolean fromAdmin) {
            this.body = body;
            this.fromAdmin = fromAdmin;
        }
    }

    public static final class Conversation {
        public final String id = UUID.randomUUID().toString();
        public final String userName;
        public final String email;
        public final List<Message> messages = new ArrayList<>();

        Conversation(String userName, String email) {
            this.userName = userName;
            this.email = email;
        }
    }

    private static final List<Conversation> conversations = new ArrayList<>();

    private SupportServer() {
    }

    public static synchronized Conversation createConversation(String body, String userName, String email) {
        Conversation conversation = new Conversation(userName, email);
        conversation.messages.add(new Message(body, false));
        conversations.add(conversation);
        return conversation;
    }

    public static synchronized Message reply(String conversationId, String body) {
        for (Conversation conversation : conversations) {
            if (conversation.id.equals(conversationId)) {
                Message message = new Message(body, true);
                conversation.messages.add(message);
                return message;
            }
        }
        throw new IllegalArgumentException("No conversation " + conversationId);
    }

    public static synchronized List<Conversation> conversations() {
        return new ArrayList<>(conversations);
    }

    public static synchronized void clear() {
        conversations.clear();
    }
}
