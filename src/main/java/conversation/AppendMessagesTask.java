/*
 * Prepends a sorted batch of messages and markers to the front of MessageList.messages and tells
 * the listener about the inserted range. Before inserting, it adds any markers needed at the seam
 * between the batch's last item and the list's old first item. Afterwards it recomputes date
 * markers and grouping flags at that seam. A marker change triggers a full refresh; otherwise only
 * the changed range is reported.
 */
package conversation;

import java.util.List;

import app.chat.ChatMessage;
import app.chat.PlaceholderMessage;
import com.helpshift.util.s_2;
import common.FileUtils;
import tasks.BaseStore;

public class AppendMessagesTask extends BaseStore {
    public final MessageList messageList;
    public final List messages;

    public AppendMessagesTask(MessageList messageList, List messages) {
        super(1);
        this.messageList = messageList;
        this.messages = messages;
    }

    @Override
    public void execute() {
        // The batch must be non-empty; loadMessages posts this task only for a non-empty batch.
        ChatMessage last = (ChatMessage) this.messages.get(this.messages.size() - 1);
        // On an empty list first is null, and buildDateMessages then returns no markers.
        ChatMessage first = !FileUtils.isEmpty(messageList.messages) ? messageList.messages.get(0) : null;
        boolean showInfo = messageList.dispatcher.settings.isEnabled("showConversationInfoScreen");
        List<PlaceholderMessage> markers = messageList.buildDateMessages(last, first, false, showInfo);
        // Seam markers go after the batch, so they sit between it and the old first item.
        this.messages.addAll(markers);
        // The size includes those markers, so the inserted range reported below covers them too.
        int size = this.messages.size();
        // The new messages go in front of the ones already shown
        messageList.messages.addAll(0, this.messages);
        if (messageList.listener != null) {
            ((ConversationController) messageList.listener).notifyItemRangeInserted(0, size);
        }
        // size - 1 is the last inserted item, i.e. the seam with the old content.
        boolean dateChanged = messageList.updateDateHeaders(size - 1);
        List<ChatMessage> list = messageList.messages;
        int index = size - 1;
        // Re-evaluates grouping from the seam through the first old items. Because the start is
        // above 0, the item before the seam is checked as well.
        s_2 range = messageList.findDateRange(list, index, size + 1);
        if (dateChanged) {
            messageList.notifyRefresh();
        } else if (range != null) {
            int start = (Integer) range.a;
            // Bounds are inclusive: a range of (3, 5) gives a count of 3.
            int count = ((Integer) range.b).intValue() - start + 1;
            if (messageList.listener != null && start >= 0 && count > 0 && ((Integer) range.b).intValue() < messageList.messages.size()) {
                ((ConversationController) messageList.listener).notifyItemRangeChanged(start, count);
            }
        }
    }
}
