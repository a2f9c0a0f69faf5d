package base;

/** A conversation as the message senders see it: app.conversation.Conversation. */
public interface ConversationInfo {
}
