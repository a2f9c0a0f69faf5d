/*
 * Relays the two callbacks of l_2.c_2 to the adapter's listener, cast to ConversationAdapter. a()
 * reports a failed attachment open, and b(input) opens input as a link for the bound message. Both
 * do nothing while listener is null.
 */
package app.chat.messages;

import app.chat.ChatMessage;
import app.chat.ui.ConversationAdapter;

import com.helpshift.util.l_2;

public class AdminCallbackHandler implements l_2.c_2 {

    public final AdminSuggestionsAdapter adapter;
    public final ChatMessage message;

    public AdminCallbackHandler(final AdminSuggestionsAdapter adapter, final ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void a() {
        if (adapter.listener != null) {
            ((ConversationAdapter) adapter.listener).onAttachmentOpenFailed();
        }
    }

    @Override
    public void b(final String input) {
        if (adapter.listener != null) {
            ((ConversationAdapter) adapter.listener).openLink(input, message);
        }
    }
}
