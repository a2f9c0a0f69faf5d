/*
 * Binds an image attachment message (an OptionMessage) into a RecyclerView row inflated from
 * hs__msg_attachment_image. createViewHolder inflates the row, and AdminImageHolder looks up its
 * views once and tints two drawables. bindViewHolder then turns the message's optionPhase into a
 * phase index through EnumMappings.ordinalToIndex. From that phase it derives visibility flags,
 * image alpha, the image URI, the size label and an accessibility description, and writes them
 * onto the holder. One RetryClickListener per bind serves both the download button and the image
 * when each is enabled. The holder inner class reads the adapter's inherited context.
 */
package app.chat.messages;

import app.chat.ChatMessage;
import app.chat.OptionMessage;
import app.image.ImageLoader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.h_2;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.support.views.HSRoundedImageView;
import com.helpshift.util.r_2;

import solver.EnumMappings;

public class AdminImageMessageAdapter extends BaseMessageAdapter {

    public AdminImageMessageAdapter(Context context) {
        super(context);
    }

    /**
     * Both casts are unchecked. The holder must come from this adapter's createViewHolder and the
     * message must be an OptionMessage, or a ClassCastException is thrown.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, ChatMessage message) {
        AdminImageHolder imageHolder = (AdminImageHolder) holder;
        OptionMessage optionMsg = (OptionMessage) message;
        // The size label starts as the status text, and only phase 3 replaces it.
        String fileSizeText = optionMsg.describeStatus();
        // The defaults describe a dimmed, non-clickable row with the download button hidden, and
        // each case overrides only the flags it needs.
        boolean clickable = false;
        boolean downloadButtonVisible = false;
        boolean progressBarVisible = false;
        boolean showProgressBarContainer = true;
        boolean disabled = true;

        // imageUri stays null in phases 0 and 1, in phase 4 when no draft is set, and in the
        // default branch, so display receives null there.
        String imageUri = null;
        String imageVoiceOver = "";
        // Phases 0, 1 and 2 set the same flags, and phase 2 also takes the URI from
        // getOptionEstimate. Phase 3 shows downloaded/total sizes, and phase 4 loads
        // getOptionDraft.
        switch (EnumMappings.ordinalToIndex(optionMsg.optionPhase)) {
            case 0: {
                imageVoiceOver = context.getString(R.string.hs__image_not_downloaded_voice_over, optionMsg.describeStatus());
                downloadButtonVisible = true;
                progressBarVisible = true;
                showProgressBarContainer = false;
                clickable = true;
                break;
            }
            case 1: {
                imageVoiceOver = context.getString(R.string.hs__image_not_downloaded_voice_over, optionMsg.describeStatus());
                downloadButtonVisible = true;
                progressBarVisible = true;
                showProgressBarContainer = false;
                clickable = true;
                break;
            }
            case 2: {
                imageUri = optionMsg.getOptionEstimate();
                imageVoiceOver = context.getString(R.string.hs__image_not_downloaded_voice_over, optionMsg.describeStatus());
                downloadButtonVisible = true;
                progressBarVisible = true;
                showProgressBarContainer = false;
                clickable = true;
                break;
            }
            case 3: {
                imageUri = optionMsg.getOptionEstimate();
                String optionMsgDownloadedSize = optionMsg.getOptionResult();
                // When the h_2.k check on the downloaded size fails, the label becomes downloaded
                // + "/" + total. For example, "1.2 MB" and "3 MB" give "1.2 MB/3 MB". Otherwise
                // only the total is shown.
                fileSizeText = !h_2.k(optionMsgDownloadedSize)
                        ? optionMsgDownloadedSize + "/" + optionMsg.describeStatus()
                        : optionMsg.describeStatus();
                imageVoiceOver = context.getString(R.string.hs__image_downloading_voice_over,
                        optionMsg.getOptionResult(), optionMsg.describeStatus());
                // Phase 3 leaves clickable and downloadButtonVisible false, so both the image and
                // the download button lose their click listeners.
                progressBarVisible = true;
                break;
            }
            case 4: {
                clickable = true;
                imageUri = optionMsg.getOptionDraft();
                imageVoiceOver = context.getString(R.string.hs__image_downloaded_voice_over);
                showProgressBarContainer = false;
                // Phase 4 is the only path that clears disabled, so it alone shows the image at
                // full opacity.
                disabled = false;
                break;
            }
            // The default branch sets no voice-over, so the image's content description becomes
            // the empty string.
            default: {
                progressBarVisible = true;
                clickable = true;
                break;
            }
        }
        // progressBarVisible drives progressContainer and showProgressBarContainer drives
        // progressBar. Phases 0 to 2 show the container only, phase 3 and the default show both,
        // and phase 4 shows neither.
        setVisible(imageHolder.progressContainer, progressBarVisible);
        setVisible(imageHolder.progressBar, showProgressBarContainer);
        setVisible(imageHolder.downloadButton, downloadButtonVisible);
        if (disabled) {
            imageHolder.imageView.setAlpha(0.25f);
        } else {
            imageHolder.imageView.setAlpha(1.0f);
        }
        setVisible(imageHolder.fileSizeText, true);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The placeholder is reloaded from resources on every bind and passed to the loader
        // together with imageUri.
        Drawable drawable = context.getResources().getDrawable(R.drawable.hs__placeholder_image);
        imageLoader.display(imageUri, imageHolder.imageView, drawable, null);
        imageHolder.fileSizeText.setText(fileSizeText);

        // A new listener is tied to this message on each bind. Setting null when a flag is false
        // removes a listener left by an earlier bind of the recycled holder.
        RetryClickListener retryClickListener = new RetryClickListener(this, optionMsg);
        if (downloadButtonVisible) {
            imageHolder.downloadButton.setOnClickListener(retryClickListener);
        } else {
            imageHolder.downloadButton.setOnClickListener(null);
        }
        if (clickable) {
            imageHolder.imageView.setOnClickListener(retryClickListener);
        } else {
            imageHolder.imageView.setOnClickListener(null);
        }
        imageHolder.imageView.setContentDescription(imageVoiceOver);

        imageHolder.messageLayout.setContentDescription(describeMessage(optionMsg));

        // The container's layout params are adjusted in place through applyTopMargin only when the
        // message reports a top margin.
        if (optionMsg.hasTopMargin()) {
            ViewGroup.LayoutParams layoutParams = imageHolder.messageContainer.getLayoutParams();
            applyTopMargin(layoutParams);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // The row is inflated with attachToRoot false so that RecyclerView can attach it itself.
        int layout = R.layout.hs__msg_attachment_image;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        return new AdminImageHolder(view);
    }

    /**
     * Caches the row's views per inflation so binds avoid repeated findViewById calls. As an inner
     * class it can use the adapter's context for tinting.
     */
    public final class AdminImageHolder extends RecyclerView.ViewHolder {
        public final View messageLayout;
        public final HSRoundedImageView imageView;
        public final View downloadButton;
        public final TextView fileSizeText;
        public final View messageContainer;
        public final View progressContainer;

        public final ProgressBar progressBar;

        public AdminImageHolder(View v) {
            super(v);
            messageLayout = v.findViewById(R.id.admin_image_message_layout);
            imageView = v.findViewById(R.id.admin_attachment_imageview);
            downloadButton = v.findViewById(R.id.download_button);
            progressContainer = v.findViewById(R.id.download_progressbar_container);
            progressBar = v.findViewById(R.id.download_attachment_progressbar);
            fileSizeText = v.findViewById(R.id.attachment_file_size);
            messageContainer = v.findViewById(R.id.admin_image_attachment_message_container);

            // The download foreground drawable and the progress bar's indeterminate drawable are
            // passed to r_2.d with theme attributes once per holder, not on each bind.
            ImageView downloadForegroundView = v.findViewById(R.id.hs_download_foreground_view);
            r_2.d(context, downloadForegroundView.getDrawable(), R.attr.hs__chatBubbleMediaBackgroundColor);

            r_2.d(context, progressBar.getIndeterminateDrawable(), R.attr.colorAccent);
        }
    }
}
