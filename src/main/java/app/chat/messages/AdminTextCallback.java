/*
 * Implements the two callbacks of l_2.c_2 for one admin text message and forwards them to the
 * adapter's listener, cast to ConversationAdapter. a() reports a failed attachment open, and
 * b(data) asks the listener to open the link data for the stored message.
 */
package app.chat.messages;

import app.chat.ChatMessage;
import app.chat.ui.ConversationAdapter;

import com.helpshift.util.l_2;

public class AdminTextCallback implements l_2.c_2 {
    public final AdminTextMessageAdapter adapter;
    public final ChatMessage message;

    public AdminTextCallback(AdminTextMessageAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void a() {
        // Both callbacks do nothing when the adapter has no listener.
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
