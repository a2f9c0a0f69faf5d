/*
 * A visible placeholder message with type code 26 and a silent flag; unlike the other
 * placeholders, its text comes from the caller. Copies keep silent.
 */
package app.chat;

public class SilentMessage extends PlaceholderMessage implements Type80Message {
    public boolean silent;

    public SilentMessage(String text, String createdAt, long timestamp, boolean silent) {
        super(text, createdAt, timestamp, 26);
        this.silent = silent;
    }

    @Override
    public Object copy() {
        return new SilentMessage(this);
    }

    @Override
    public ChatMessage duplicate() {
        return new SilentMessage(this);
    }

    public SilentMessage(SilentMessage silentMessage) {
        super(silentMessage);
        this.silent = silentMessage.silent;
    }
}
