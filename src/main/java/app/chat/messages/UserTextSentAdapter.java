/*
 * Binds already-sent user text messages into the same hs__msg_txt_user layout as user text. The
 * text is rendered italic at 0.55 alpha with a trailing no-break space. Each bind sets the
 * sent-message description with the author name, clears the text's click listener, applies the
 * message flags to the container and shows the date only when flags.first is set. The holder
 * forwards long-press menus to the ConversationAdapter listener with the displayed text.
 */
package app.chat.messages;

import app.chat.ChatFlags;
import app.chat.ChatMessage;
import app.chat.ui.ConversationAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;

public class UserTextSentAdapter extends BaseMessageAdapter {

    public UserTextSentAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, ChatMessage message) {
        UserTextSentHolder textHolder = (UserTextSentHolder) holder;
        textHolder.messageText.setText(formatText(message.text) + "\u00A0");
        TextView messageText = textHolder.messageText;
        // The view's current typeface is kept and only its style is set to ITALIC.
        messageText.setTypeface(messageText.getTypeface(), Typeface.ITALIC);
        messageText.setAlpha(0.55f);

        String description = context.getString(R.string.hs__user_sent_message_voice_over, message.getAuthorName());
        textHolder.textMessageLayout.setContentDescription(description);

        // Passing null clears any click listener left on the text by an earlier bind.
        setClickListener(textHolder.messageText, null);
        ChatFlags flags = message.flags;
        applyStatus(textHolder.messageContainer, flags);

        TextView dateText = textHolder.dateText;
        dateText.setText(message.getDate());
        setVisible(dateText, flags.first);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        int layout = R.layout.hs__msg_txt_user;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        UserTextSentHolder holder = new UserTextSentHolder(view);
        applyBubbleLayout(holder.messageContainer.getLayoutParams());
        // The holder is the context-menu listener, so long presses reach onCreateContextMenu
        // below.
        holder.messageText.setOnCreateContextMenuListener(holder);
        return holder;
    }

    public final class UserTextSentHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        public final TextView dateText;
        public final TextView messageText;
        public final View textMessageLayout;
        public final FrameLayout messageContainer;

        public UserTextSentHolder(View view) {
            super(view);

            messageText = view.findViewById(R.id.user_message_text);
            dateText = view.findViewById(R.id.user_date_text);
            messageContainer = view.findViewById(R.id.user_message_container);
            textMessageLayout = view.findViewById(R.id.user_text_message_layout);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            ConversationAdapter listener = (ConversationAdapter) UserTextSentAdapter.this.listener;
            if (listener != null) {
                String copyText = ((TextView) view).getText().toString();
                listener.onCreateContextMenu(menu, copyText);
            }
        }
    }
}
