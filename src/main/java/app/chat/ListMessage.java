/*
 * A BaseMessage with type code 15 whose selectable options are wrapped in a SelectableOptions
 * built from the constructor's arguments. The copy constructor builds a fresh SelectableOptions
 * from the source's, and duplicate and copyMessage both end in that constructor.
 */
package app.chat;

import java.util.List;
import app.chat.options.SelectableOptions;

public class ListMessage extends BaseMessage {
    /**
     * Starts at 0 because the constructor doesn't set it; it is changed only by updateFrom or
     * copied.
     */
    public int itemCount;
    public SelectableOptions items;

    public ListMessage(String messageId, String text, String createdAt, long timestamp, Endpoint sender, String label, boolean flag, String hint, String note, List list, int type) {
        // The trailing int type argument goes into SelectableOptions; the message's own type code
        // is always 15.
        super(messageId, text, createdAt, timestamp, sender, 15);
        this.items = new SelectableOptions(label, flag, hint, note, list, type);
    }

    @Override
    public ChatMessage duplicate() {
        return copy();
    }

    @Override
    public void updateFrom(ChatMessage message) {
        super.updateFrom(message);
        if (message instanceof ListMessage) {
            ListMessage listMessage = (ListMessage) message;
            // Assigns the other message's SelectableOptions instance directly, so both messages
            // then share it, unlike the copy constructor.
            this.items = listMessage.items;
            this.itemCount = listMessage.itemCount;
        }
    }

    @Override
    public BaseMessage copyMessage() {
        return new ListMessage(this);
    }

    /**
     * Covariant return, so duplicate can return a ListMessage without a cast.
     */
    @Override
    public ListMessage copy() {
        return new ListMessage(this);
    }

    public ListMessage(ListMessage listMessage) {
        super(listMessage);
        this.items = new SelectableOptions(listMessage.items);
        this.itemCount = listMessage.itemCount;
    }
}
