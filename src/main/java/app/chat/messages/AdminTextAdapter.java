/*
 * Binds a plain admin text message into the hs__msg_txt_admin layout. When h_2.k accepts the text,
 * the whole admin layout is hidden. Otherwise the text is shown in italics at reduced opacity
 * inside a bubble picked by flags.second, with a date line shown only when flags.first is set. A
 * long press on the text opens a context menu through the holder, which hands the displayed text
 * to the ConversationAdapter listener.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.util.r_2;
import com.helpshift.views.CircleImageView;

public class AdminTextAdapter extends BaseMessageAdapter {

    public AdminTextAdapter(final Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, final ChatMessage message) {
        AdminTextViewHolder adminMsgHolder = (AdminTextViewHolder) holder;

        if (androidx.appcompat.widget.h_2.k(message.text)) {
            adminMsgHolder.adminLayout.setVisibility(View.GONE);
        } else {
            adminMsgHolder.adminLayout.setVisibility(View.VISIBLE);
            // A no-break space (U+00A0) is appended after the formatted text, so the displayed
            // text, and any text later copied from it, ends with that character.
            adminMsgHolder.messageText.setText(formatText(message.text) + "\u00A0");
            adminMsgHolder.messageText.setTypeface(adminMsgHolder.messageText.getTypeface(), Typeface.ITALIC);
            // Italic plus alpha 0.55 renders this text dimmed.
            adminMsgHolder.messageText.setAlpha(0.55f);

            ChatFlags flags = message.flags;
            int res = flags.second ? R.drawable.hs__chat_bubble_rounded : R.drawable.hs__chat_bubble_admin;
            r_2.e(context, adminMsgHolder.container, res, R.attr.hs__chatBubbleAdminBackgroundColor);

            // The date text is always written, but the view is shown only when flags.first is set.
            adminMsgHolder.dateText.setText(message.getDate());
            setVisible(adminMsgHolder.dateText, flags.first);

            adminMsgHolder.adminLayout.setContentDescription(describeMessage(message));
            // Clicks on the text go to a UserTextSentCallback bound to this adapter and this
            // message.
            setClickListener(adminMsgHolder.messageText, new UserTextSentCallback(this, message));
            bindAvatar(message, adminMsgHolder.avatar);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.hs__msg_txt_admin, parent, false);
        AdminTextViewHolder adminHolder = new AdminTextViewHolder(view);
        // The holder itself is the context menu listener and is registered only on messageText, so
        // the menu is offered for the message text and not for the date or avatar.
        adminHolder.messageText.setOnCreateContextMenuListener(adminHolder);
        return adminHolder;
    }

    public final class AdminTextViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        public final View adminLayout;
        public final TextView messageText;
        public final TextView dateText;
        public final View container;
        public final CircleImageView avatar;

        public AdminTextViewHolder(final View root) {
            super(root);
            adminLayout = root.findViewById(R.id.admin_text_message_layout);
            messageText = root.findViewById(R.id.admin_message_text);
            dateText = root.findViewById(R.id.admin_date_text);
            container = root.findViewById(R.id.admin_message_container);
            avatar = root.findViewById(R.id.avatar_image_view);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (listener != null) {
                // v is messageText, the only view registered, so the copied string is the bound
                // text including its trailing no-break space; nothing happens while listener is
                // null.
                String textToCopy = ((TextView) v).getText().toString();
                ((ConversationAdapter) listener).onCreateContextMenu(menu, textToCopy);
            }
        }
    }
}
