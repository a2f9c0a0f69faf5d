package conversation;

/** Hears the changes of a MessageList: the ConversationController. */
public interface ListListener {
}
