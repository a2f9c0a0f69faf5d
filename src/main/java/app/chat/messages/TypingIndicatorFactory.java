/*
 * Keeps a Context and declares a view holder that looks up the agent typing container in an
 * inflated root view.
 */
package app.chat.messages;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

public class TypingIndicatorFactory {

    public Context context;

    public TypingIndicatorFactory(final Context context) {
        this.context = context;
    }

    public final class TypingViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout typingContainer;

        public TypingViewHolder(final View root) {
            super(root);
            // Left null if the root has no view with the id agent_typing_container.
            typingContainer = root.findViewById(R.id.agent_typing_container);
        }
    }
}
