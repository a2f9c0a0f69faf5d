/*
 * Holds the footer row shown below a conversation's messages and handles its restart control.
 * CsatController keeps the context and a callback, which the conversation list's adapter is
 * assigned to. Each CsatCallbackWrapper is an inner holder that looks up the footer's views once
 * and reaches that callback through its outer instance. A click passes from the holder to the
 * adapter's listener, the screen's ChatController, which restarts the conversation.
 */
package app.chat.messages;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ui.ChatController;
import app.chat.ui.ConversationAdapter;
import com.helpshift.R;
import com.helpshift.support.widget.CSATView;

/** The footer below the messages of a conversation that ended: its text, the rating, and the button that starts again. */
public class CsatController {
    /** Implemented by the conversation list's adapter. */
    public interface CsatCallback {
    }

    public final Context context;
    /**
     * Stays null until assigned; until then a click does nothing.
     */
    public CsatCallback callback;

    public CsatController(Context context) {
        this.context = context;
    }

    public final class CsatCallbackWrapper extends RecyclerView.ViewHolder implements View.OnClickListener, CSATView.a_2 {
        public final View container;
        public final TextView footerText;
        public final View reloadButton;
        public final Button reloadLink;
        public final CSATView csatView;
        public final TextView archivalText;

        public CsatCallbackWrapper(View view) {
            super(view);
            container = view.findViewById(R.id.footer_container);
            footerText = view.findViewById(R.id.footer_message);
            reloadButton = view.findViewById(R.id.hs__new_conversation);
            reloadLink = view.findViewById(R.id.hs__new_conversation_btn);
            csatView = view.findViewById(R.id.csat_view_layout);
            archivalText = view.findViewById(R.id.footer_archival_message);
        }

        /** The footer's binder, whose callback is the conversation list's adapter. */
        public CsatController binder() {
            return CsatController.this;
        }

        /**
         * restart(null, true) fetches the messages again when a conversation is open, or puts the
         * search screen in place when none is. The callback must be a ConversationAdapter, and its
         * listener a ChatController, or a cast throws.
         */
        @Override
        public void onClick(View view) {
            ConversationAdapter adapter = (ConversationAdapter) callback;
            if (adapter != null && adapter.listener != null) {
                ((ChatController) adapter.listener).restart(null, true);
            }
        }
    }
}
