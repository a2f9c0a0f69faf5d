/*
 * Binds a confirmation-rejected system message into the admin text layout. The bubble always shows
 * the fixed hs__cr_msg string and picks its drawable from flags.second. When flags.first is set,
 * it adds a date line made of a stored system message nickname and the message date. The avatar
 * and content description go through the same bindAvatar and describeMessage calls the admin
 * adapters use.
 */
package app.chat.messages;

import app.chat.ChatFlags;
import app.data.DownloadModule;
import app.chat.ChatMessage;
import app.chat.ConfirmationRejectedMessageDM;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.util.r_2;
import com.helpshift.views.CircleImageView;

/**
 * Shows the confirmation rejected system message.
 */

public class SystemMessageAdapter2 extends BaseMessageAdapter {

    public SystemMessageAdapter2(final Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, final ChatMessage message) {
        SystemMessageViewHolder adminMsgHolder = (SystemMessageViewHolder) holder;
        ConfirmationRejectedMessageDM presenter = (ConfirmationRejectedMessageDM) message;

        // The text comes from a string resource; the message's own text is not shown.
        adminMsgHolder.messageText.setText(R.string.hs__cr_msg);

        ChatFlags flags = presenter.flags;
        int res = flags.second ? R.drawable.hs__chat_bubble_rounded : R.drawable.hs__chat_bubble_admin;
        r_2.e(context, adminMsgHolder.container, res, R.attr.hs__chatBubbleAdminBackgroundColor);

        if (flags.first) {
            // Objects.toString turns a missing stored nickname into an empty string, so the line
            // becomes ", <date>" rather than "null, <date>"; with the nickname Bot it reads "Bot,
            // <date>".
            String systemMessageNickname = java.util.Objects.toString(((DownloadModule) presenter.componentProvider).storage.getString("systemMessageNickname"), "");
            StringBuilder dateTextBuilder = new StringBuilder().append(systemMessageNickname);
            dateTextBuilder.append(", ").append(presenter.getDate());
            adminMsgHolder.dateText.setText(dateTextBuilder.toString());
        }
        adminMsgHolder.root.setContentDescription(describeMessage(presenter));
        // When flags.first is unset, the date text is not rewritten, only hidden.
        setVisible(adminMsgHolder.dateText, flags.first);
        bindAvatar(presenter, adminMsgHolder.avatar);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Reuses hs__msg_txt_admin, so this holder looks up the same ids as AdminTextAdapter's
        // holder.
        final View view = inflater.inflate(R.layout.hs__msg_txt_admin, parent, false);
        return new SystemMessageAdapter2.SystemMessageViewHolder(view);
    }

    public final class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final TextView messageText;
        public final TextView dateText;
        public final View container;
        public final CircleImageView avatar;

        public SystemMessageViewHolder(final View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.admin_text_message_layout);
            messageText = itemView.findViewById(R.id.admin_message_text);
            dateText = itemView.findViewById(R.id.admin_date_text);
            container = itemView.findViewById(R.id.admin_message_container);
            avatar = itemView.findViewById(R.id.avatar_image_view);
        }
    }
}
