/*
 * A message kind built with the fixed value 14 passed to BaseMessage. It keeps body, system flag,
 * payload, events, type and sub in a MessageDetails object, plus a readOnly flag. The three copy
 * methods all return a new ConversationMessage made by the copy constructor.
 */
package app.chat;

import content.MessageDetails;
import app.data.ComponentProvider;
import platform.EventBus;

public class ConversationMessage extends BaseMessage {

    public MessageDetails details;
    public final boolean readOnly;

    public ConversationMessage(String id, String parent, String refId, long timestamp, Endpoint origin, String body, String type,
                                  boolean system, String payload, String events, int sub, boolean readOnly) {
        super(id, parent, refId, timestamp, origin, 14);
        this.details = new MessageDetails(body, system, payload, events, type, sub);
        this.readOnly = readOnly;
    }

    public ConversationMessage(ConversationMessage other) {
        super(other);
        this.readOnly = other.readOnly;
        // Details are built through MessageDetails' own copy constructor instead of taking the
        // source's reference.
        this.details = new MessageDetails(other.details);
    }

    @Override
    public Object a() {
        return new ConversationMessage(this);
    }

    @Override
    public ChatMessage copyAsBase() {
        return new ConversationMessage(this);
    }

    @Override
    public void updateFrom(ChatMessage other) {
        super.updateFrom(other);
        if (other instanceof ConversationMessage) {
            // Unlike the copy constructor, a merge shares the other message's details object by
            // reference.
            this.details = ((ConversationMessage) other).details;
        }
    }

    @Override
    public void attach(EventBus bus, ComponentProvider provider) {
        this.eventBus = bus;
        this.componentProvider = provider;
        // The details object holds its own eventBus field, so it must receive the same bus as the
        // message.
        this.details.eventBus = bus;
    }

    @Override
    public BaseMessage copyMessage() {
        return new ConversationMessage(this);
    }
}
