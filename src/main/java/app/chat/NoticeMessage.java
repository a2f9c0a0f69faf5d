/*
 * A visible placeholder message with empty text and type code 25 that carries a final boolean.
 * Because the field is final, copies are the only way to carry the value into a new instance.
 */
package app.chat;

public class NoticeMessage extends PlaceholderMessage implements Type70Message {
    public final boolean notice;

    public NoticeMessage(String createdAt, long timestamp, boolean notice) {
        super("", createdAt, timestamp, 25);
        this.notice = notice;
    }

    @Override
    public Object copy() {
        return new NoticeMessage(this);
    }

    @Override
    public ChatMessage duplicate() {
        return new NoticeMessage(this);
    }

    public NoticeMessage(NoticeMessage noticeMessage) {
        super(noticeMessage);
        this.notice = noticeMessage.notice;
    }
}
