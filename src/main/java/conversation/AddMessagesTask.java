/*
 * Adds a batch of chat messages to a message list. When the batch starts no earlier than the
 * current last message, it takes an append path that reports precise inserted and changed ranges;
 * otherwise it inserts each message in sorted order and triggers a full refresh. Either way, the
 * empty state and scroll are updated afterwards.
 */
package conversation;

import java.util.List;

import com.helpshift.util.s_2;

import app.chat.ChatMessage;
import tasks.BaseStore;

public class AddMessagesTask extends BaseStore {
    public final MessageList messageList;
    public final List messages;

    public AddMessagesTask(MessageList messageList, List messages) {
        super(1);
        this.messageList = messageList;
        this.messages = messages;
    }

    @Override
    public void execute() {
        // With an empty list this asks for index -1.
        ChatMessage lastMessage = messageList.getItemAt(messageList.messages.size() - 1);
        // Only the batch's first timestamp is compared, and equal timestamps still append. When a
        // last message exists, the batch must be non-empty because get(0) is read.
        if (lastMessage == null || lastMessage.timestamp <= ((ChatMessage) messages.get(0)).timestamp) {
            // Append after the current last message and notify the listener of the added and regrouped range.
            int oldSize = messageList.messages.size();
            int lastIndex = oldSize - 1;
            // The list returned here, not the raw batch, is what gets appended and counted as
            // added.
            List<ChatMessage> newMessages = messageList.insertSeparators(messages, messageList.getItemAt(lastIndex), true);
            messageList.messages.addAll(newMessages);
            List<ChatMessage> allMessages = messageList.messages;
            // The range starts at the old last index, so a regrouping that reaches back into
            // existing items is caught.
            s_2 changedRange = messageList.findDateRange(allMessages, lastIndex, allMessages.size() - 1);
            ListListener listener = messageList.listener;
            if (listener != null) {
                int addedCount = newMessages.size();
                ((ConversationController) listener).notifyItemRangeInserted(oldSize, addedCount);
                if (changedRange != null) {
                    int firstChanged = (Integer) changedRange.a;
                    // Only the part before oldSize is reported as changed, since the added range
                    // was already reported. With oldSize 10 and firstChanged 9, this gives
                    // notifyItemRangeChanged(9, 1).
                    if (firstChanged < oldSize) {
                        ((ConversationController) messageList.listener).notifyItemRangeChanged(firstChanged, oldSize - firstChanged);
                    }
                }
            }
        } else {
            // For an out-of-order batch, each message is placed individually, and one refresh
            // replaces the range notifications.
            for (ChatMessage message : (List<ChatMessage>) messages) {
                messageList.addSorted(message);
            }
            messageList.notifyRefresh();
        }
        MessageList.updateEmptyState(messageList, messages);
        messageList.notifyScroll();
    }

}
