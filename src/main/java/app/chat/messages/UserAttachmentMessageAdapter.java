/*
 * Binds user-sent generic attachment messages (ActionItem) into rows from
 * hs__msg_user_attachment_generic. bindViewHolder turns actionItem.label2 into a state index
 * through EnumMappings.ordinalToIndex. Each state decides which of the download button, icon,
 * progress bar and retry button are visible, and sets the layout alpha, size and date texts, their
 * colors, clickability and three accessibility descriptions. The holder is the retry button's
 * click listener and asks the ConversationAdapter listener to resend the message at its adapter
 * position. Taps on the message layout go to a new ActionClickListener.
 */
package app.chat.messages;

import app.chat.ActionItem;
import app.chat.ChatFlags;
import app.chat.ChatMessage;
import app.chat.ui.ConversationAdapter;
import helpers.ColorUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.util.r_2;

import solver.EnumMappings;

public class UserAttachmentMessageAdapter extends BaseMessageAdapter {

    public UserAttachmentMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, ChatMessage message) {
        // Both casts are unchecked, so the holder must come from createViewHolder and the message
        // must be an ActionItem.
        UserAttachmentHolder userAttachmentHolder = (UserAttachmentHolder) holder;
        ActionItem actionItem = (ActionItem) message;
        // Colors start from the theme's primary and secondary text colors. States 2 and 3 switch
        // the date to the error color, and state 5 colors the file name with the accent.
        int color = ColorUtils.getThemeColor(context, android.R.attr.textColorPrimary);
        int dateColor = ColorUtils.getThemeColor(context, android.R.attr.textColorSecondary);
        String fileSizeText = actionItem.describeStatus();
        String dateText = actionItem.getDate();
        float alpha = 1.0f;
        boolean clickable, retryButtonVisible, downloadButtonVisible, iconVisible, progressBarVisible;
        // All five flags start false, so each case sets only those it turns on.
        retryButtonVisible = clickable = iconVisible = progressBarVisible = downloadButtonVisible = false;

        String overAllVoiceOver = "";
        String fileNameVoiceOver = "";
        String statusVoiceOver = "";
        switch (EnumMappings.ordinalToIndex(actionItem.label2)) {
            // State 0 shows the download button and makes the layout clickable at full opacity.
            case 0:
                overAllVoiceOver = context.getString(R.string.hs__user_sent_message_voice_over, actionItem.getAuthorName());
                fileNameVoiceOver = context.getString(R.string.hs__attachment_not_downloaded_voice_over, actionItem.uri, actionItem.describeStatus());
                downloadButtonVisible = true;
                clickable = true;
                break;
            // State 1 replaces the size with the downloaded amount and shows the progress bar, and
            // it is not clickable.
            case 1:
                fileSizeText = actionItem.getDownloadedSize();
                overAllVoiceOver = context.getString(R.string.hs__user_sent_message_voice_over, actionItem.getAuthorName());
                fileNameVoiceOver = context.getString(R.string.hs__attachment_downloading_voice_over,
                        actionItem.uri, actionItem.getDownloadedSize(), actionItem.describeStatus());
                progressBarVisible = true;
                break;
            // State 2 replaces the date with the failure text in the error color and dims the
            // layout to half. It also shows the icon and the retry button, which is its only tap
            // target.
            case 2:
                dateText = context.getResources().getString(R.string.hs__sending_fail_msg);
                dateColor = ColorUtils.getThemeColor(context, R.attr.hs__errorTextColor);
                overAllVoiceOver = context.getString(R.string.hs__user_failed_message_voice_over);
                statusVoiceOver = context.getString(R.string.hs__retry_button_voice_over);
                fileNameVoiceOver = context.getString(R.string.hs__attachment_name_voice_over, actionItem.uri, actionItem.describeStatus());
                alpha = 0.5f;
                retryButtonVisible = true;
                iconVisible = true;
                break;
            // State 3 shows the unsupported-type text when flagged, otherwise the failure text. It
            // is dimmed, shows the icon and has no retry or tap.
            case 3:
                clickable = false;
                dateText = actionItem.flagged ? context.getString(R.string.hs__file_type_unsupported)
                        : context.getResources().getString(R.string.hs__sending_fail_msg);
                dateColor = ColorUtils.getThemeColor(context, R.attr.hs__errorTextColor);
                iconVisible = true;
                overAllVoiceOver = context.getString(R.string.hs__user_attachment_rejected_voice_over);
                fileNameVoiceOver = context.getString(R.string.hs__attachment_name_voice_over, actionItem.uri, actionItem.describeStatus());
                alpha = 0.5f;
                break;
            // State 4 shows the sending text, dims the layout and shows the progress bar, and it
            // leaves the file-name description empty.
            case 4:
                clickable = false;
                fileSizeText = actionItem.describeStatus();
                dateText = context.getResources().getString(R.string.hs__sending_msg);
                alpha = 0.5f;
                progressBarVisible = true;
                overAllVoiceOver = context.getString(R.string.hs__user_sending_message_voice_over);
                fileNameVoiceOver = "";
                break;
            // State 5 colors the file name with the accent, shows the icon and makes the layout
            // clickable at full opacity.
            case 5:
                clickable = true;
                color = ColorUtils.getThemeColor(context, R.attr.colorAccent);
                iconVisible = true;
                overAllVoiceOver = context.getString(R.string.hs__user_sent_message_voice_over, actionItem.getAuthorName());
                fileNameVoiceOver = context.getString(R.string.hs__attachment_downloaded__voice_over, actionItem.uri);
                break;
            // The default branch only dims the layout, so all three descriptions stay empty
            // strings.
            default:
                alpha = 0.5f;
                break;
        }

        ChatFlags flags = actionItem.flags;
        setVisible(userAttachmentHolder.downloadButton, downloadButtonVisible);
        setVisible(userAttachmentHolder.iconView, iconVisible);
        setVisible(userAttachmentHolder.progressBar, progressBarVisible);
        setVisible(userAttachmentHolder.retryButton, retryButtonVisible);
        // The date's text and color are written only when flags.first is set. When it is not set,
        // the hidden date view keeps what an earlier bind wrote.
        setVisible(userAttachmentHolder.dateText, flags.first);
        userAttachmentHolder.messageLayout.setAlpha(alpha);
        userAttachmentHolder.fileNameText.setText(actionItem.uri);
        userAttachmentHolder.fileSizeText.setText(fileSizeText);
        userAttachmentHolder.fileNameText.setTextColor(color);
        if (flags.first) {
            userAttachmentHolder.dateText.setText(dateText);
            userAttachmentHolder.dateText.setTextColor(dateColor);
        }

        // Clearing the listener when retry is hidden stops a recycled holder from keeping an
        // earlier bind's retry handler.
        if (retryButtonVisible) {
            userAttachmentHolder.retryButton.setOnClickListener(userAttachmentHolder);
        } else {
            userAttachmentHolder.retryButton.setOnClickListener(null);
        }
        // A new ActionClickListener per bind binds layout taps to this item.
        if (clickable) {
            userAttachmentHolder.messageLayout.setOnClickListener(new ActionClickListener(this, actionItem));
        } else {
            userAttachmentHolder.messageLayout.setOnClickListener(null);
        }
        // statusVoiceOver is non-empty only in state 2, the only state that shows the retry
        // button.
        userAttachmentHolder.containerLayout.setContentDescription(overAllVoiceOver);
        userAttachmentHolder.messageLayout.setContentDescription(fileNameVoiceOver);
        userAttachmentHolder.retryButton.setContentDescription(statusVoiceOver);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        int layout = R.layout.hs__msg_user_attachment_generic;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new UserAttachmentHolder(view);
    }

    public final class UserAttachmentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View messageLayout;
        public final View containerLayout;
        public final TextView fileNameText;
        public final TextView fileSizeText;
        public final View downloadButton;
        public final ImageView iconView;
        public final ProgressBar progressBar;
        public final ImageView retryButton;
        public final TextView dateText;

        public UserAttachmentHolder(View view) {
            super(view);

            messageLayout = view.findViewById(R.id.user_attachment_message_layout);
            containerLayout = view.findViewById(R.id.user_attachment_container);
            fileNameText = view.findViewById(R.id.attachment_file_name);
            fileSizeText = view.findViewById(R.id.attachment_file_size);
            downloadButton = view.findViewById(R.id.download_button);
            progressBar = view.findViewById(R.id.progress);
            iconView = view.findViewById(R.id.attachment_icon);
            dateText = view.findViewById(R.id.date);
            retryButton = view.findViewById(R.id.user_message_retry_button);

            // The three drawables are passed to r_2.d once per holder with theme color attributes.
            ImageView downloadForegroundView = view.findViewById(R.id.hs_download_foreground_view);
            r_2.d(context, downloadForegroundView.getDrawable(), R.attr.hs__chatBubbleMediaBackgroundColor);
            r_2.d(context, progressBar.getIndeterminateDrawable(), R.attr.colorAccent);
            r_2.d(context, iconView.getDrawable(), R.attr.colorAccent);
        }

        /**
         * The resend is requested by adapter position rather than by message, so the listener must
         * resolve the position against its own data. Nothing happens without a listener.
         */
        @Override
        public void onClick(View v) {
            ConversationAdapter adapter = (ConversationAdapter) listener;
            if (adapter != null) {
                int position = getAdapterPosition();
                adapter.resendMessage(position);
            }
        }
    }
}
