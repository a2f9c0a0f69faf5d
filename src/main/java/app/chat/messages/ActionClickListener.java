/*
 * Handles a tap on an action item in a user attachment message. It reaches the chat controller
 * through the adapter's conversation adapter and passes the current conversation user to the
 * item's handleClick.
 */
package app.chat.messages;

import app.chat.ActionItem;
import app.chat.ui.ChatController;
import app.chat.ui.ConversationAdapter;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final UserAttachmentMessageAdapter adapter;
    public final ActionItem item;

    public ActionClickListener(UserAttachmentMessageAdapter adapter, ActionItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        ActionItem action = item;
        ChatViewBase actions = ((ConversationAdapter) adapter.listener).listener;
        // The chat view may be unset, and the tap is then dropped.
        if (actions != null) {
            action.handleClick(((ChatController) actions).conversationController.conversationManager.user);
        }
    }
}
