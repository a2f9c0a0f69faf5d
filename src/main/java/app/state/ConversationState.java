package app.state;

import app.model.Payload;

/**
 * What is kept of a conversation between visits to its screen: its header (title, update time,
 * kind of options), the last message, whether it is flagged, and the reply being written. A
 * builder starts from a stored state, or from just the conversation's id, and builds the next one.
 */
public class ConversationState {
    public final long conversationId;
    public final String title;
    public final long updatedAt;
    public final int optionType;
    public final String lastMessage;
    public final boolean flag;
    public final Payload status;

    public ConversationState(long conversationId, String title, long updatedAt, int optionType, String lastMessage, boolean flag, Payload status) {
        this.conversationId = conversationId;
        this.title = title;
        this.updatedAt = updatedAt;
        this.optionType = optionType;
        this.lastMessage = lastMessage;
        this.flag = flag;
        this.status = status;
    }

    public static class ConversationStateBuilder {
        public final long conversationId;
        public String title;
        public long updatedAt;
        public int optionType;
        public String lastMessage;
        public boolean flag;
        public Payload status;

        public ConversationStateBuilder(long conversationId) {
            this.conversationId = conversationId;
        }

        public ConversationStateBuilder(ConversationState state) {
            this.conversationId = state.conversationId;
            this.title = state.title;
            this.updatedAt = state.updatedAt;
            this.optionType = state.optionType;
            this.lastMessage = state.lastMessage;
            this.flag = state.flag;
            this.status = state.status;
        }

        public ConversationState build() {
            return new ConversationState(conversationId, title, updatedAt, optionType, lastMessage, flag, status);
        }
    }
}
