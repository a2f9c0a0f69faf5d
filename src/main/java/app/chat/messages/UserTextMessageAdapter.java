/*
 * Binds user text messages into rows from hs__msg_txt_user according to the message's send state.
 * bindViewHolder turns textMessage.state into an index through EnumMappings.ordinalToIndex. From
 * it, it chooses the date text and color, bubble opacity, whether the retry button is shown and
 * wired to the holder, and whether the text view is enabled. createViewHolder applies the bubble
 * layout to the container and makes the holder the text's context-menu listener. The holder
 * forwards copy menus and retry taps to the adapter's ConversationAdapter listener, sending
 * retries by adapter position.
 */
package app.chat.messages;

import app.chat.ChatFlags;
import app.chat.ChatMessage;
import app.chat.TextMessage;
import app.chat.ui.ConversationAdapter;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.util.r_2;

import solver.EnumMappings;

public class UserTextMessageAdapter extends BaseMessageAdapter {

    public UserTextMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, ChatMessage message) {
        UserTextHolder textHolder = (UserTextHolder) holder;
        // Both casts are unchecked, so the message must be a TextMessage and the holder must come
        // from createViewHolder.
        TextMessage textMessage = (TextMessage) message;
        int state = textMessage.state;
        String dateText = "";
        // Opacity defaults to half, and only state 3 raises it to full.
        float textOpacity = 0.5f;
        boolean retryVisible = false;
        boolean showTextContextMenu = false;
        boolean enableMessageText = false;

        // The text is written before the switch and does not depend on the state.
        textHolder.messageText.setText(formatText(textMessage.text));

        // The date color defaults to the secondary text color through r_2.b, and states 0 and 1
        // swap in the error color attribute.
        int dateTextColor = r_2.b(context, android.R.attr.textColorSecondary);
        String overAllVoiceOver = "";
        switch (EnumMappings.ordinalToIndex(state)) {
            // State 0 shows the failure text in the error color, shows the retry button and
            // enables the text.
            case 0:
                dateText = context.getString(R.string.hs__sending_fail_msg);
                overAllVoiceOver = context.getString(R.string.hs__user_failed_message_voice_over);
                dateTextColor = r_2.b(context, R.attr.hs__errorTextColor);
                retryVisible = true;
                enableMessageText = true;
                break;
            // State 1 uses the same failure text and color as state 0 but hides the retry button
            // and sets the context-menu flag.
            case 1:
                dateText = context.getString(R.string.hs__sending_fail_msg);
                overAllVoiceOver = context.getString(R.string.hs__user_failed_message_voice_over);
                dateTextColor = r_2.b(context, R.attr.hs__errorTextColor);
                showTextContextMenu = true;
                retryVisible = false;
                enableMessageText = true;
                break;
            // State 2 shows the sending text and is the only state that disables the text view.
            case 2:
                dateText = context.getString(R.string.hs__sending_msg);
                overAllVoiceOver = context.getString(R.string.hs__user_sending_message_voice_over);
                retryVisible = false;
                enableMessageText = false;
                break;
            // State 3 takes the date from the message and is the only state at full opacity.
            case 3:
                dateText = textMessage.getDate();
                textOpacity = 1.0f;
                showTextContextMenu = true;
                retryVisible = false;
                enableMessageText = true;
                overAllVoiceOver = context.getString(R.string.hs__user_sent_message_voice_over, textMessage.getAuthorName());
                break;
            // The default branch leaves both the date and the layout's description empty.
            default:
                dateText = "";
                enableMessageText = true;
                showTextContextMenu = true;
                retryVisible = false;
                break;
        }
        textHolder.textMessageLayout.setContentDescription(overAllVoiceOver);
        textHolder.dateText.setTextColor(dateTextColor);
        textHolder.messageContainer.setAlpha(textOpacity);
        // setClickListener is called with null only when the flag is set. States 0 and 2 make no
        // such call during this bind.
        if (showTextContextMenu) {
            setClickListener(textHolder.messageText, null);
        }

        textHolder.messageText.setEnabled(enableMessageText);
        setVisible(textHolder.retryButton, retryVisible);
        ChatFlags flags = textMessage.flags;
        // The message flags are applied to the bubble container through applyStatus on every bind.
        applyStatus(textHolder.messageContainer, flags);

        // The date text is always written, but flags.first decides its visibility.
        TextView dateTextView = textHolder.dateText;
        dateTextView.setText(dateText);
        setVisible(dateTextView, flags.first);
        // Clearing the listener when retry is hidden stops a recycled holder from resending on a
        // tap.
        if (retryVisible) {
            textHolder.retryButton.setOnClickListener(textHolder);
        } else {
            textHolder.retryButton.setOnClickListener(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        int layout = R.layout.hs__msg_txt_user;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        UserTextHolder holder = new UserTextHolder(view);
        // The container's layout params go through applyBubbleLayout once per holder at creation,
        // not on each bind.
        applyBubbleLayout(holder.messageContainer.getLayoutParams());
        holder.messageText.setOnCreateContextMenuListener(holder);
        return holder;
    }

    public final class UserTextHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener {
        public final TextView dateText;
        public final TextView messageText;
        public final View textMessageLayout;
        public final FrameLayout messageContainer;
        public final ImageView retryButton;

        public UserTextHolder(View view) {
            super(view);

            messageText = view.findViewById(R.id.user_message_text);
            dateText = view.findViewById(R.id.user_date_text);
            messageContainer = view.findViewById(R.id.user_message_container);
            retryButton = view.findViewById(R.id.user_message_retry_button);
            textMessageLayout = view.findViewById(R.id.user_text_message_layout);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            ConversationAdapter listener = (ConversationAdapter) UserTextMessageAdapter.this.listener;
            if (listener != null) {
                String copyText = ((TextView) view).getText().toString();
                listener.onCreateContextMenu(menu, copyText);
            }
        }

        /**
         * Resend is requested by adapter position, and nothing happens without a listener.
         */
        @Override
        public void onClick(View v) {
            ConversationAdapter listener = (ConversationAdapter) UserTextMessageAdapter.this.listener;
            if (listener != null) {
                int position = getAdapterPosition();
                listener.resendMessage(position);
            }
        }
    }
}
