package conversation;

import java.util.Comparator;

import app.chat.ChatMessage;
import domain.IssueRecord;

/**
 * Orders by the position of the message's conversation, then by createdAt. Messages whose
 * conversation info is missing sort after the others and compare as equal among themselves.
 */
public class MessageOrderComparator implements Comparator {

    public final MessageList messageList;

    public MessageOrderComparator(MessageList messageList) {
        this.messageList = messageList;
    }


    @Override
    public int compare(Object obj1, Object obj2) {
        ChatMessage message1 = (ChatMessage) obj1;
        ChatMessage message2 = (ChatMessage) obj2;
        IssueRecord cp1 = this.messageList.getCacheEntry(message1.conversationId);
        IssueRecord cp2 = this.messageList.getCacheEntry(message2.conversationId);
        if (cp1 != null && cp2 != null) {
            // The positions unbox when compared, so a null position throws NullPointerException.
            Integer r1 = cp1.position;
            Integer r2 = cp2.position;
            if (r1 < r2) {
                return -1;
            }

            if (r1 > r2) {
                return 1;
            }

            if (message1.timestamp <= message2.timestamp) {
                if (message1.timestamp < message2.timestamp) {
                    return -1;
                }

                return 0;
            }

            return 1;
        }

        if (cp1 != null) {
            return -1;
        }
        return cp2 != null ? 1 : 0;
    }
}
