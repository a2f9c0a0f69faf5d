/*
 * Text message of type 30 that carries the list of intent labels the user picked. copy, copyAsBase
 * and copyTextMessage all use the copy constructor, which copies the label list, while updateFrom
 * adopts the other message's list object itself.
 */
package app.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart intent that the user picked, as their message: its root's and its own label (items).
 */
public class SmartIntentMessage extends TextMessage implements Type230Message {
    public List<String> items;

    public SmartIntentMessage(List<String> items, String title, long timestamp, Endpoint endpoint)  {
        super("", title, timestamp, endpoint, 30);
        this.items = items;
    }

    @Override
    public Object copy() {
        return new SmartIntentMessage(this);
    }

    @Override
    public ChatMessage copyAsBase() {
        return new SmartIntentMessage(this);
    }

    @Override
    public void updateFrom(ChatMessage that)  {
        super.updateFrom(that);
        if (that instanceof SmartIntentMessage) {
            items = ((SmartIntentMessage)that).items;
        }
    }

    @Override
    public TextMessage copyTextMessage() {
        return new SmartIntentMessage(this);
    }

    public SmartIntentMessage(SmartIntentMessage that)  {
        super(that);
        // A null source list makes this throw, since the ArrayList copy constructor needs a
        // collection.
        items = new ArrayList<>(that.items);
    }
}
