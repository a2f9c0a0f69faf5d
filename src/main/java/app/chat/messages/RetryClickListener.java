/*
 * On tap, passes an OptionMessage from an admin image row to the chat controller's
 * handleAttachmentClick, reached through the adapter's conversation adapter. The flag is always
 * true. Nothing happens while either listener is unset.
 */
package app.chat.messages;

import app.chat.OptionMessage;
import app.chat.ui.ChatController;
import app.chat.ui.ConversationAdapter;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {
    public final AdminImageMessageAdapter adapter;
    public final OptionMessage item;

    public RetryClickListener(AdminImageMessageAdapter adapter, OptionMessage item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            OptionMessage message = item;
            ChatViewBase actions = ((ConversationAdapter) adapter.listener).listener;
            if (actions != null) {
                ((ChatController) actions).handleAttachmentClick(true, message);
            }
        }
    }
}
