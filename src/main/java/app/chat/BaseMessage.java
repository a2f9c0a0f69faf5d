/*
 * Messages that carry a server message id, built with a true flag and a type code: 2 by default,
 * or one the subclass supplies. copy and duplicate both go through copyMessage, which each
 * subclass overrides, so a copy keeps its runtime type.
 */
package app.chat;

public class BaseMessage extends ChatMessage implements Type20Message {
    public BaseMessage(String messageId, String text, String createdAt, long timestamp, Endpoint sender) {
        super(text, createdAt, timestamp, sender, true, 2);
        this.messageId = messageId;
    }

    @Override
    public Object copy() {
        return copyMessage();
    }

    @Override
    public ChatMessage duplicate() {
        return copyMessage();
    }

    /**
     * Subclasses override this to return their own type; copy and duplicate both depend on it.
     */
    public BaseMessage copyMessage() {
        return new BaseMessage(this);
    }

    @Override
    public boolean isVisible() {
        // Hides LinkMessage and its subclasses; other subclasses that don't override this are
        // visible.
        return !(this instanceof LinkMessage);
    }

    public BaseMessage(String messageId, String text, String createdAt, long timestamp, Endpoint sender, int type) {
        super(text, createdAt, timestamp, sender, true, type);
        this.messageId = messageId;
    }

    public BaseMessage(BaseMessage baseMessage) {
        super(baseMessage);
    }
}
