/*
 * Binds a user's smart intent message as a root label and a leaf label in a user bubble, and shows
 * its send state below. EnumMappings.ordinalToIndex maps the message's state to a case that sets
 * the status text, its color, the bubble opacity, whether the labels are enabled and whether a
 * retry button is shown. The holder is both the context menu listener, copying both labels, and
 * the retry button's click listener, asking ConversationAdapter to resend the message at the
 * holder's adapter position.
 */
package app.chat.messages;

import app.chat.ChatFlags;
import app.chat.ChatMessage;
import app.chat.SmartIntentMessage;
import app.chat.ui.ConversationAdapter;
import solver.EnumMappings;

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

public class SmartIntentUserAdapter extends BaseMessageAdapter {

    public SmartIntentUserAdapter(final Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, final ChatMessage message) {
        SmartIntentUserViewHolder userHolder = (SmartIntentUserViewHolder) holder;
        SmartIntentMessage smartIntentMessage = (SmartIntentMessage) message;
        int state = smartIntentMessage.state;
        // Labels are set only when items holds at least two entries; with fewer, a reused holder
        // keeps the labels of the message it showed before.
        if(smartIntentMessage.items.size()>=2)
        {
            userHolder.rootLabel.setText(smartIntentMessage.items.get(0)); //0 is root
            userHolder.leafLabel.setText(smartIntentMessage.items.get(1)); //1 is leaf
        }

        // These are starting values that the cases override. Case 2 keeps buttonEnabled false, so
        // the labels are disabled only while sending, and only case 0 keeps the retry button
        // visible.
        boolean buttonVisible = true;
        boolean buttonEnabled = false;
        String text = "";
        String contentDescription = "";

        int textColor = r_2.b(context, android.R.attr.textColorSecondary);
        // Half opacity applies in every case except 3, which sets 1.0.
        float alpha = 0.5f;

        switch (EnumMappings.ordinalToIndex(state)) {
            // Failed with retry: error color, retry button visible, labels enabled.
            case 0:
                text = context.getString(R.string.hs__sending_fail_msg);
                contentDescription = context.getString(R.string.hs__user_failed_message_voice_over);
                textColor = r_2.b(context, R.attr.hs__errorTextColor);
                buttonEnabled = true;
                break;
            // Same failure text and color as case 0, but without the retry button.
            case 1:
                text = context.getString(R.string.hs__sending_fail_msg);
                contentDescription = context.getString(R.string.hs__user_failed_message_voice_over);
                textColor = r_2.b(context, R.attr.hs__errorTextColor);
                buttonVisible = false;
                buttonEnabled = true;
                break;
            // Sending: default color and half opacity, no retry button, labels disabled.
            case 2:
                text = context.getString(R.string.hs__sending_msg);
                contentDescription = context.getString(R.string.hs__user_sending_message_voice_over);
                buttonVisible = false;
                break;
            // Sent messages show their time on the date line at full opacity, with no retry
            // button.
            case 3:
                text = smartIntentMessage.getDate();
                contentDescription = context.getString(R.string.hs__user_sent_message_voice_over, smartIntentMessage.getAuthorName());
                alpha = 1.0f;
                buttonVisible = false;
                buttonEnabled = true;
                break;
            // Any other index shows an empty status and an empty content description, with no
            // retry button.
            default:
                text = "";
                buttonVisible = false;
                buttonEnabled = true;
                break;
        }

        userHolder.layout.setContentDescription(contentDescription);
        userHolder.dateText.setTextColor(textColor);
        userHolder.container.setAlpha(alpha);
        userHolder.rootLabel.setEnabled(buttonEnabled);
        userHolder.leafLabel.setEnabled(buttonEnabled);
        setVisible(userHolder.retryButton, buttonVisible);

        ChatFlags flags = smartIntentMessage.flags;
        applyStatus(userHolder.container, flags);

        userHolder.dateText.setText(text);
        // The status text lives on the date line, so with flags.first unset even the failure text
        // is hidden, while the retry button still follows buttonVisible.
        setVisible(userHolder.dateText, flags.first);

        // Clearing the listener keeps a reused holder from holding a resend action for a message
        // whose state shows no retry.
        if (buttonVisible) {
            userHolder.retryButton.setOnClickListener(userHolder);
        } else {
            userHolder.retryButton.setOnClickListener(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.hs__msg_smart_intent_txt_user, parent, false);
        SmartIntentUserAdapter.SmartIntentUserViewHolder smartIntentUserViewHolder = new SmartIntentUserAdapter.SmartIntentUserViewHolder(view);

        // Bubble layout params are adjusted once per holder at creation, not on every bind.
        applyBubbleLayout(smartIntentUserViewHolder.container.getLayoutParams());

        smartIntentUserViewHolder.layout.setOnCreateContextMenuListener(smartIntentUserViewHolder);
        return smartIntentUserViewHolder;
    }

    public final class SmartIntentUserViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener {
        public final View layout;
        public final TextView rootLabel;
        public final TextView leafLabel;
        public final TextView dateText;
        public final FrameLayout container;
        public final ImageView retryButton;

        public SmartIntentUserViewHolder(final View root) {
            super(root);
            rootLabel = root.findViewById(R.id.smart_intent_root_label);
            leafLabel = root.findViewById(R.id.smart_intent_leaf_label);
            dateText = root.findViewById(R.id.user_date_text);
            container = root.findViewById(R.id.user_message_container);
            retryButton = root.findViewById(R.id.user_message_retry_button);
            layout = root.findViewById(R.id.smart_intent_user_message_layout);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (listener != null) {
                // The copied text is the root and leaf labels joined by one space.
                String text = rootLabel.getText() + " " + leafLabel.getText();
                ((ConversationAdapter) listener).onCreateContextMenu(menu, text);
            }
        }

        @Override
        public void onClick(final View v) {
            if (listener != null) {
                // resendMessage receives the adapter position as the position to resend.
                int position = getAdapterPosition();
                ((ConversationAdapter) listener).resendMessage(position);
            }
        }
    }
}
