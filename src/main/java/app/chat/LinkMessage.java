/*
 * A BaseMessage with type code 20 that holds a url, a title and a pinned flag.
 * BaseMessage.isVisible hides every instance of this class.
 */
package app.chat;

public class LinkMessage extends BaseMessage {
    /**
     * Starts false. Neither the main constructor nor updateFrom sets it; only the copy constructor
     * carries it over.
     */
    public boolean pinned;
    public String title;
    public String url;

    public LinkMessage(String messageId, String text, String createdAt, long timestamp, Endpoint sender, String url, String title) {
        super(messageId, text, createdAt, timestamp, sender, 20);
        this.url = url;
        this.title = title;
    }

    @Override
    public Object copy() {
        return new LinkMessage(this);
    }

    @Override
    public ChatMessage duplicate() {
        return new LinkMessage(this);
    }

    @Override
    public void updateFrom(ChatMessage message) {
        super.updateFrom(message);
        // Replaces url and title from another LinkMessage; pinned keeps its current value.
        if (message instanceof LinkMessage) {
            LinkMessage linkMessage = (LinkMessage) message;
            this.url = linkMessage.url;
            this.title = linkMessage.title;
        }
    }

    @Override
    public BaseMessage copyMessage() {
        return new LinkMessage(this);
    }

    public LinkMessage(LinkMessage linkMessage) {
        super(linkMessage);
        this.url = linkMessage.url;
        this.title = linkMessage.title;
        this.pinned = linkMessage.pinned;
    }
}
