/*
 * Binds admin text messages into rows from hs__msg_txt_admin. When the h_2.k check on the text
 * passes, bindViewHolder hides the whole text layout. Otherwise it fills in the text, bubble
 * drawable, date, accessibility description, an AdminTextCallback click handler and the avatar.
 * createViewHolder makes the holder the text view's context-menu listener, and the holder forwards
 * menu creation, with the displayed text, to the adapter's ConversationAdapter listener.
 */
package app.chat.messages;

import app.chat.ChatFlags;
import app.chat.ChatMessage;
import app.chat.ui.ConversationAdapter;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.h_2;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.util.r_2;
import com.helpshift.views.CircleImageView;

public class AdminTextMessageAdapter extends BaseMessageAdapter {

    public AdminTextMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, ChatMessage message) {
        AdminTextHolder textHolder = (AdminTextHolder) holder;
        // On the hidden path no other view is touched during this bind.
        if (h_2.k(message.text)) {
            textHolder.textMessageLayout.setVisibility(View.GONE);
        } else {
            textHolder.textMessageLayout.setVisibility(View.VISIBLE);
            textHolder.messageText.setText(formatText(message.text));
            ChatFlags flags = message.flags;
            // flags.second selects the rounded bubble, otherwise the admin bubble. Either one is
            // passed to r_2.e with the admin background color attribute.
            int containerDrawable = flags.second ? R.drawable.hs__chat_bubble_rounded : R.drawable.hs__chat_bubble_admin;
            r_2.e(context, textHolder.messageContainer,
                    containerDrawable, R.attr.hs__chatBubbleAdminBackgroundColor);
            TextView dateTextView = textHolder.dateText;
            dateTextView.setText(message.getDate());
            // The date text is always set, but flags.first decides whether the date view is shown.
            setVisible(dateTextView, flags.first);
            textHolder.textMessageLayout.setContentDescription(describeMessage(message));
            // A fresh AdminTextCallback per bind ties clicks on the text to this message rather
            // than to one bound earlier to the recycled holder.
            setClickListener(textHolder.messageText, new AdminTextCallback(this, message));
            bindAvatar(message, textHolder.avatarImageView);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        int layout = R.layout.hs__msg_txt_admin;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        AdminTextHolder holder = new AdminTextHolder(view);
        // The listener is registered once at creation. The text is read from the view only when
        // the menu opens, so it matches the message bound at that moment.
        holder.messageText.setOnCreateContextMenuListener(holder);
        return holder;
    }

    public final class AdminTextHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        public final TextView dateText;
        public final View messageContainer;
        public final TextView messageText;
        public final View textMessageLayout;
        public final CircleImageView avatarImageView;

        public AdminTextHolder(View v) {
            super(v);
            textMessageLayout = v.findViewById(R.id.admin_text_message_layout);
            messageText = v.findViewById(R.id.admin_message_text);
            dateText = v.findViewById(R.id.admin_date_text);
            messageContainer = v.findViewById(R.id.admin_message_container);
            avatarImageView = v.findViewById(R.id.avatar_image_view);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            // Without a listener this holder adds nothing to the menu.
            ConversationAdapter listener = (ConversationAdapter) AdminTextMessageAdapter.this.listener;
            if (listener != null) {
                String copyText = ((TextView) view).getText().toString();
                listener.onCreateContextMenu(menu, copyText);
            }
        }
    }
}
