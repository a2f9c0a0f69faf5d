package app.chat.messages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatFlags;
import app.chat.ChatMessage;
import app.image.ImageLoader;
import com.helpshift.R;
import com.helpshift.util.l_2;
import com.helpshift.util.r_2;
import com.helpshift.views.CircleImageView;

/**
 * Creates and binds the rows of one kind of message. The rows report what the user does with a
 * message to the listener, the conversation list's adapter.
 */
public abstract class BaseMessageAdapter {
    /** Implemented by the conversation list's adapter (app.chat.ui.ConversationAdapter). */
    public interface MessageActionListener {
    }

    public final Context context;
    public MessageActionListener listener;

    public BaseMessageAdapter(Context context) {
        this.context = context;
    }

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, ChatMessage message);

    public void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** What a screen reader says for the message: its text and its time. */
    public String describeMessage(ChatMessage message) {
        return message.text + ", " + message.getDate();
    }

    public CharSequence formatText(String text) {
        return text;
    }

    /** Makes the text's links tappable; the callback hears each tap. */
    public void setClickListener(TextView view, l_2.c_2 callback) {
        l_2.a(view, callback);
    }

    /** The author's picture (a downloaded file) or the support avatar, beside the first message of a group. */
    public void bindAvatar(ChatMessage message, CircleImageView avatar) {
        setVisible(avatar, message.flags.first);
        String path = message.endpoint == null ? null : message.endpoint.token;
        if (path != null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.hs__author_avatar_size);
            ImageLoader.getInstance().displayFile(path, avatar, context.getResources().getDrawable(R.drawable.hs__default_support_avatar), size);
        } else {
            avatar.setImageResource(R.drawable.hs__default_support_avatar);
        }
    }

    /** A user's bubble is as wide as its text. */
    public void applyBubbleLayout(ViewGroup.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** The message's date beside the first message of a group. */
    public void bindStatus(TextView view, ChatFlags flags, String date) {
        setVisible(view, flags.first);
        view.setText(date);
    }

    /** The space above a row that opens a group. */
    public void applyTopMargin(ViewGroup.LayoutParams params) {
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = (int) r_2.a(context, 8);
        }
    }

    /** The bubble's shape: the first of a group opens it, the last closes it with the rounded corner. */
    public void applyStatus(FrameLayout container, ChatFlags flags) {
        r_2.e(context, container, flags.second ? R.drawable.hs__chat_bubble_rounded : R.drawable.hs__chat_bubble_user, R.attr.hs__chatBubbleUserBackgroundColor);
    }
}
