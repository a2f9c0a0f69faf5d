/*
 * Re-places one message after it was added or changed. A message not yet in the list is inserted
 * in timestamp order. One that is present but out of order with its neighbours is removed and
 * reinserted. Otherwise only the markers and grouping flags around it are refreshed and the
 * changed range is reported. Every path ends with notifyScroll.
 */
package conversation;

import java.util.ArrayList;
import java.util.Collections;

import app.chat.ChatMessage;
import com.helpshift.util.s_2;
import tasks.BaseStore;

public class MessageToggleTask extends BaseStore {
    public final MessageList messageList;
    public final ChatMessage message;

    public MessageToggleTask(MessageList messageList, ChatMessage message) {
        super(1);
        this.messageList = messageList;
        this.message = message;
    }

    @Override
    public void execute() {
        if (messageList.messages.contains(message)) {
            int pos = messageList.messages.indexOf(message);
            if (pos != -1) {
                ChatMessage current = messageList.getItemAt(pos);
                boolean shouldSort = false;
                if (current != null) {
                    shouldSort = true;
                    ChatMessage prev = messageList.getItemAt(pos - 1);
                    // The message stays put when its timestamp is at least the previous item's and
                    // at most the next one's, and a missing neighbour counts as in order. Example:
                    // previous 10, current 15, next 12 needs a re-sort.
                    if (prev == null || current.timestamp >= prev.timestamp) {
                        ChatMessage next = messageList.getItemAt(pos + 1);
                        if (next == null || current.timestamp <= next.timestamp) {
                            shouldSort = false;
                        }
                    }
                }
                if (shouldSort) {
                    // Out of order: take it out and insert it again at its sorted position
                    messageList.messages.remove(pos);
                    int start = pos - 1;
                    // Repairs markers and flags at the old slot before reinserting, so nothing
                    // stale is left there.
                    messageList.updateDateHeaders(start);
                    messageList.findDateRange(messageList.messages, start, pos + 1);
                    messageList.addSorted(message);
                    messageList.notifyRefresh();
                } else {
                    // A true result means the list length changed, so range positions would be off
                    // and a full refresh is used instead.
                    boolean dateChanged = messageList.updateDateHeaders(pos);
                    s_2 range = messageList.findDateRange(messageList.messages, pos - 1, pos + 1);
                    int end = pos;
                    if (range != null) {
                        // Widens the range to cover both the message and any neighbour whose flags
                        // changed: pos 5 with range (4, 5) notifies 4 to 5, a count of 2.
                        pos = Math.min(pos, (Integer) range.a);
                        end = Math.max(end, (Integer) range.b);
                    }
                    if (dateChanged) {
                        messageList.notifyRefresh();
                    } else if (messageList.listener != null && pos <= end && end < messageList.messages.size()) {
                        ((ConversationController) messageList.listener).notifyItemRangeChanged(pos, end - pos + 1);
                    }
                }
            }
        } else {
            // A new message is inserted in order and also updates the empty state, judged from
            // this message alone.
            messageList.addSorted(message);
            MessageList.updateEmptyState(messageList, new ArrayList<>(Collections.singletonList(message)));
            messageList.notifyRefresh();
        }
        messageList.notifyScroll();
    }
}
