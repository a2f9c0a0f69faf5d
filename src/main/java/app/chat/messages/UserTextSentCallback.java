/*
 * Implements l_2.c_2 for a message held by an AdminTextAdapter. It forwards a() to the adapter's
 * listener, cast to ConversationAdapter, as onAttachmentOpenFailed, and b(data) as openLink for
 * the stored message. Both calls are dropped when no listener is set.
 */
package app.chat.messages;

import app.chat.ChatMessage;
import app.chat.ui.ConversationAdapter;

import com.helpshift.util.l_2;

public class UserTextSentCallback implements l_2.c_2 {
    public final AdminTextAdapter adapter;
    public final ChatMessage message;

    public UserTextSentCallback(AdminTextAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void a() {
        ConversationAdapter listener = (ConversationAdapter) adapter.listener;
        if (listener != null) {
            listener.onAttachmentOpenFailed();
        }
    }

    @Override
    public void b(String data) {
        ConversationAdapter listener = (ConversationAdapter) adapter.listener;
        if (listener != null) {
            listener.openLink(data, message);
        }
    }
}
