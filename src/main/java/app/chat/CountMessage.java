/*
 * A visible placeholder message with empty text and type code 27 that carries an integer count.
 * copy and duplicate both use the copy constructor, which carries count over.
 */
package app.chat;

public class CountMessage extends PlaceholderMessage implements Type120Message {
    public int count;

    public CountMessage(String createdAt, long timestamp, int count) {
        super("", createdAt, timestamp, 27);
        this.count = count;
    }

    @Override
    public Object copy() {
        return new CountMessage(this);
    }

    @Override
    public ChatMessage duplicate() {
        return new CountMessage(this);
    }

    public CountMessage(CountMessage countMessage) {
        super(countMessage);
        this.count = countMessage.count;
    }
}
