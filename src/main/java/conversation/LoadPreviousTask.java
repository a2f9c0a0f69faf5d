/*
 * Adds leading markers above the first item of a non-empty list, and does so only once. It builds
 * the markers with no predecessor and with prepend set, inserts them at index 0, and reports that
 * range to the listener.
 */
package conversation;

import java.util.List;

import app.chat.ChatMessage;
import app.chat.PlaceholderMessage;
import common.FileUtils;
import tasks.BaseStore;

public class LoadPreviousTask extends BaseStore {
    public final MessageList messageList;

    public LoadPreviousTask(MessageList messageList) {
        super(1);
        this.messageList = messageList;
    }

    @Override
    public void execute() {
        if (messageList.messages.size() == 0) {
            return;
        }
        ChatMessage first = messageList.messages.get(0);
        // A placeholder on top means leading markers are already present, so none are stacked
        // twice.
        if (first instanceof PlaceholderMessage) {
            return;
        }
        boolean showInfo = messageList.dispatcher.settings.isEnabled("showConversationInfoScreen");
        // With previous null no conversation-change notice is built. With prepend true a date
        // marker is always produced unless the conversation's cache entry is hidden.
        List<PlaceholderMessage> markers = messageList.buildDateMessages(null, first, true, showInfo);
        if (FileUtils.isEmpty(markers)) {
            return;
        }
        messageList.messages.addAll(0, markers);
        ListListener listener = messageList.listener;
        if (listener != null) {
            int size = markers.size();
            ((ConversationController) listener).notifyItemRangeInserted(0, size);
        }
    }
}
