package app.chat;

/**
 * A screenshot that the user sends (type 9) and where its upload stands: uploadState 4 means that
 * it was sent.
 */
public class TextMessageItem extends ChatMessage {
    public int uploadState;

    public TextMessageItem(String text, String createdAt, long timestamp, Endpoint endpoint) {
        super(text, createdAt, timestamp, endpoint, false, 9);
    }

    public TextMessageItem(TextMessageItem other) {
        super(other);
        this.uploadState = other.uploadState;
    }

    @Override
    public ChatMessage duplicate() {
        return new TextMessageItem(this);
    }
}
