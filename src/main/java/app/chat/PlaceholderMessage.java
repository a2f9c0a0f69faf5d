/*
 * Base for visible messages with a fixed Endpoint("mobile", "", 3) sender and a false flag;
 * subclasses supply the text and type code.
 */
package app.chat;

public class PlaceholderMessage extends ChatMessage {
    public PlaceholderMessage(String text, String createdAt, long timestamp, int type) {
        super(text, createdAt, timestamp, new Endpoint("mobile", "", 3), false, type);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    public PlaceholderMessage(PlaceholderMessage placeholderMessage) {
        super(placeholderMessage);
    }
}
