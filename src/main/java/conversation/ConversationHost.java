package conversation;

/** What a message's download hands its file to: the conversation screen's view-model. */
public interface ConversationHost {
}
