/*
 * Opens an image the user sent when its row is tapped. The tap goes from the screenshot adapter's
 * listener, a ConversationAdapter, to that adapter's ChatController, which passes the item's file
 * path and label to applyResult.
 */
package app.chat.messages;

import app.chat.TextMessageItem;
import app.chat.ui.ChatController;
import app.chat.ui.ConversationAdapter;

import android.view.View;

/** A tap on an image that the user sent opens it. */
public class ImageClickListener implements View.OnClickListener {
    public final ScreenshotStatusAdapter adapter;
    public final TextMessageItem item;

    public ImageClickListener(ScreenshotStatusAdapter adapter, TextMessageItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // While no ChatController is attached to the list, the tap does nothing.
        ChatViewBase actions = ((ConversationAdapter) adapter.listener).listener;
        if (actions != null) {
            ((ChatController) actions).conversationController.applyResult(item.getFilePath(), item.label);
        }
    }
}
