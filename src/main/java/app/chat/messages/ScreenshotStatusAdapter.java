/*
 * Binds the row for a screenshot sent by the user, from a TextMessageItem. bindViewHolder maps the
 * upload state ordinal to retryable failure, final failure, sending or sent. From that it picks
 * the status text and colour, the image opacity, which of progress bar and retry button show,
 * whether the image opens on tap, and the voice-over. The holder is also the retry button's
 * listener and asks the conversation adapter to resend the message at its current position.
 */
package app.chat.messages;

import app.chat.ChatFlags;
import app.chat.ChatMessage;
import app.chat.TextMessageItem;
import common.ActivityUtils;
import helpers.ColorUtils;
import app.image.ImageLoader;
import solver.EnumMappings;
import app.chat.ui.ConversationAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.support.views.HSRoundedImageView;
import com.helpshift.util.r_2;

public class ScreenshotStatusAdapter extends BaseMessageAdapter {

    public ScreenshotStatusAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.hs__msg_screenshot_status,
                parent, false);
        return new ScreenshotStatusViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, ChatMessage message) {
        ScreenshotStatusViewHolder holder = (ScreenshotStatusViewHolder) viewHolder;

        TextMessageItem item = (TextMessageItem) message;
        // The defaults below hold for any index outside 0 to 3: no status text, a dimmed image, no
        // progress, no retry button and no tap on the image.
        String statusString = null;
        String imageDescription = "";
        String messageDescription = "";
        String screenshotPath = item.getFilePath();

        int statusColor = ColorUtils.getThemeColor(context, android.R.attr.textColorSecondary);
        View.OnClickListener clickListener = null;
        // The image view's visibility depends only on having a file path, not on the upload state.
        boolean showScreenshot = !ActivityUtils.isEmpty(screenshotPath);
        boolean showProgressbar = false;
        // Half opacity dims the image in every state except sent, which raises it to full.
        float screenshotAlpha = 0.5f;
        boolean showErrorButton = false;
        boolean screenshotClickable = false;

        // figure out what status to show
        switch (EnumMappings.ordinalToIndex(item.uploadState)) {
            case 0: // failure, can be retried
                statusString = context.getResources().getString(R.string.hs__sending_fail_msg);
                statusColor = ColorUtils.getThemeColor(context, R.attr.hs__errorTextColor);
                // The holder itself is the retry handler; it is attached below only because
                // showErrorButton is set in this same case.
                clickListener = holder;
                messageDescription = context.getString(R.string.hs__user_failed_message_voice_over);
                showErrorButton = true;
                break;
            case 1: // failure
                // An unsupported file type changes only the text. Both failure cases share the
                // colour and voice-over, but only case 0 offers a retry.
                if (item.fileTypeUnsupported) {// if the file type is not supported
                    statusString = context.getString(R.string.hs__file_type_unsupported);
                } else {
                    statusString = context.getResources().getString(R.string.hs__sending_fail_msg);
                }
                statusColor = ColorUtils.getThemeColor(context, R.attr.hs__errorTextColor);
                messageDescription = context.getString(R.string.hs__user_failed_message_voice_over);
                break;
            case 2: // inprog
                statusString = context.getResources().getString(R.string.hs__sending_msg);
                messageDescription = context.getString(R.string.hs__user_sending_message_voice_over);
                showProgressbar = true;
                break;
            case 3: // success
                screenshotAlpha = 1.0f;
                statusString = item.getSubText();
                // Example: a sent message with no local path keeps the progress bar and is not
                // tappable. With a path, the progress bar hides and the image opens on tap.
                showProgressbar = ActivityUtils.isEmpty(screenshotPath);
                screenshotClickable = !showProgressbar;
                messageDescription = context.getString(R.string.hs__user_sent_message_voice_over, item.getTimeText());
                imageDescription = context.getString(R.string.hs__image_downloaded_voice_over);
                break;
        }

        ChatFlags messageFlags = item.flags;
        // The image is requested even for an empty path; setVisible below then hides the view in
        // that case.
        ImageLoader.getInstance().display(screenshotPath, holder.attachmentImage,
                context.getResources().getDrawable(R.drawable.hs__placeholder_image), null);
        holder.attachmentImage.setAlpha(screenshotAlpha);
        setVisible(holder.attachmentImage, showScreenshot);

        // The date view is made visible, then hidden again by setVisible unless flags.first is
        // set. Text and colour are written only for those flagged messages.
        holder.dateView.setVisibility(View.VISIBLE);
        if (messageFlags.first) {
            holder.dateView.setText(statusString);
            holder.dateView.setTextColor(statusColor);
        }
        setVisible(holder.dateView, messageFlags.first);
        setVisible(holder.uploadProgress, showProgressbar);
        setVisible(holder.retryButton, showErrorButton);
        // Clearing the listener in the else branch stops a recycled row from keeping an earlier
        // row's retry handler.
        if (showErrorButton) {
            holder.retryButton.setOnClickListener(clickListener);
        } else {
            holder.retryButton.setOnClickListener(null);
        }

        // The image listener is likewise rebuilt or cleared on every bind, so only sent rows with
        // a local file react to taps.
        if (screenshotClickable) {
            holder.attachmentImage.setOnClickListener(new ImageClickListener(this, item));
        } else {
            holder.attachmentImage.setOnClickListener(null);
        }

        holder.messageLayout.setContentDescription(messageDescription);
        holder.attachmentImage.setContentDescription(imageDescription);
    }

    public final class ScreenshotStatusViewHolder extends RecyclerView.ViewHolder implements View
            .OnClickListener {
        public final TextView dateView;
        public final View messageLayout;
        public final HSRoundedImageView attachmentImage;
        public final ProgressBar uploadProgress;
        public final ImageView retryButton;

        public ScreenshotStatusViewHolder(View itemView) {
            super(itemView);

            messageLayout = itemView.findViewById(R.id.user_image_message_layout);
            uploadProgress =
                    (ProgressBar) itemView.findViewById(R.id.upload_attachment_progressbar);
            attachmentImage = (HSRoundedImageView) itemView.findViewById(R.id.user_attachment_imageview);
            dateView = (TextView) itemView.findViewById(R.id.date);
            retryButton = (ImageView) itemView.findViewById(R.id.user_message_retry_button);

            // Passes the progress drawable and accent attribute to r_2.d once per inflated row.
            r_2.d(context, uploadProgress.getIndeterminateDrawable(), R.attr.colorAccent);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time, so the resend targets where this row sits in the
            // adapter now, not where it was when bound.
            if (listener != null) {
                int position = getAdapterPosition();
                ((ConversationAdapter) listener).resendMessage(position);
            }
        }

    }
}
