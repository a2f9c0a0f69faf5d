/*
 * Adds a secondary label, taken from the attachment name, and a free extra string to a message
 * that carries an attachment; updateFrom refreshes only the label, while the copy constructor
 * carries both fields over.
 */
package app.chat;

public abstract class AbstractMessageDM extends AbstractAttachment {
    public String label2;
    public String extra;

    public AbstractMessageDM(String id, String body, long timestamp, Endpoint endpoint, String attachmentId, String attachmentUri, String attachmentName, String clientId, int author, boolean removable, boolean text, int type) {
        super(id, body, timestamp, endpoint, author, clientId, attachmentId, attachmentUri, removable, text, type);
        // The attachment name is kept here rather than passed to the superclass constructor.
        label2 = attachmentName;
    }

    @Override
    public void updateFrom(ChatMessage chatMessage) {
        super.updateFrom(chatMessage);
        if(chatMessage instanceof AbstractMessageDM) {
            label2 = ((AbstractMessageDM)chatMessage).label2;
        }
    }

    public AbstractMessageDM(AbstractMessageDM that) {
        super(that);
        label2 = that.label2;
        extra = that.extra;
    }
}
