/*
 * On tap, forwards a SurveyMessage attachment to the chat controller's handleAttachmentClick,
 * reached through the adapter's conversation adapter. The flag passed is true only when the
 * message phase equals 1.
 */
package app.chat.messages;

import app.chat.SurveyMessage;
import app.chat.ui.ChatController;
import app.chat.ui.ConversationAdapter;

import android.view.View;

public class AttachmentClickListener implements View.OnClickListener {
    public final AttachmentAdapter adapter;
    public final SurveyMessage item;

    public AttachmentClickListener(AttachmentAdapter adapter, SurveyMessage item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Either listener may be unset; the tap is then ignored.
        if (adapter.listener != null) {
            SurveyMessage message = item;
            ChatViewBase actions = ((ConversationAdapter) adapter.listener).listener;
            if (actions != null) {
                ((ChatController) actions).handleAttachmentClick(message.phase == 1, message);
            }
        }
    }
}
