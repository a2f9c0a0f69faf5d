/*
 * Renders a generic downloadable attachment row from a SurveyMessage. When a row is inflated, the
 * holder passes its drawables with theme attributes to r_2.d once. bindViewHolder maps the
 * message's phase ordinal to not downloaded, downloading or downloaded. That state chooses which
 * of the download button, progress bar and checkmark is visible, the size or status text, the file
 * name colour and the spoken description. Taps on the bubble go to AttachmentClickListener.
 */
package app.chat.messages;

import app.chat.ChatMessage;
import app.chat.SurveyMessage;
import helpers.ColorUtils;
import solver.EnumMappings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.h_2;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.R;
import com.helpshift.util.r_2;

public class AttachmentAdapter extends BaseMessageAdapter {

    public AttachmentAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.hs__msg_attachment_generic,
                                                         parent,
                                                         false);
        return new AttachmentViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, ChatMessage message) {
        AttachmentViewHolder holder = (AttachmentViewHolder) viewHolder;
        SurveyMessage item = (SurveyMessage) message;

        // Uses the primary text colour by default; only the downloaded case switches to the accent
        // colour.
        int fileNameTextColor = ColorUtils.getThemeColor(context, android.R.attr.textColorPrimary);
        String statusString = item.describeStatus();
        // Stays empty when the phase index matches none of the three cases. In that case all three
        // indicators stay hidden too.
        String contentDescription = "";
        boolean showDownloadButton = false;
        boolean showDownloadCheckmark = false;
        boolean showProgressbar = false;
        switch (EnumMappings.ordinalToIndex(item.phase)) {
            case 0: // not present
                contentDescription = context.getString(R.string.hs__attachment_not_downloaded_voice_over,
                        item.uri, item.describeStatus());
                showDownloadButton = true;
                break;
            case 1: // downloading
                // When the h_2.k check on the estimate fails, the text joins estimate and status
                // with a slash, e.g. "1.2 MB" and "3 MB" give "1.2 MB/3 MB". Otherwise the status
                // text is shown alone.
                if (!h_2.k(item.getEstimate())) {
                    statusString = item.getEstimate() + "/" + item.describeStatus();
                } else {
                    statusString = item.describeStatus();
                }
                // The voice-over always receives the estimate, even when the visible text above
                // left it out.
                contentDescription = context.getString(R.string.hs__attachment_downloading_voice_over,
                        item.uri, item.getEstimate(), item.describeStatus());
                showProgressbar = true;
                break;
            case 2: // downloaded
                showDownloadCheckmark = true;
                fileNameTextColor = ColorUtils.getThemeColor(context, R.attr.colorAccent);
                contentDescription = context.getString(R.string.hs__attachment_downloaded__voice_over,
                        item.uri);
                break;
        }

        // All three indicators are set on every bind, so a recycled row does not keep the state of
        // an earlier attachment.
        setVisible(holder.downloadButton, showDownloadButton);
        setVisible(holder.iconView, showDownloadCheckmark);
        setVisible(holder.progressBar, showProgressbar);

        holder.fileNameView.setText(item.uri);
        holder.fileSizeView.setText(statusString);
        holder.fileNameView.setTextColor(fileNameTextColor);
        // A fresh listener per bind captures this message for the tap.
        holder.messageView.setOnClickListener(new AttachmentClickListener(this, item));
        holder.messageView.setContentDescription(contentDescription);

        // The bubble describes the download state, while the outer container gets the general
        // message description from describeMessage.
        holder.attachmentContainer.setContentDescription(describeMessage(item));

        if (item.hasTopMargin()) {
            applyTopMargin(holder.messageView.getLayoutParams());
        }
    }

    public final class AttachmentViewHolder extends RecyclerView.ViewHolder {
        public final View attachmentContainer;
        public final TextView fileNameView;
        public final TextView fileSizeView;
        public final View messageView;
        public final View downloadButton;
        public final ProgressBar progressBar;
        public final ImageView iconView;

        public AttachmentViewHolder(View itemView) {
            super(itemView);

            attachmentContainer = itemView.findViewById(R.id.admin_attachment_message_layout);
            fileNameView = (TextView) itemView.findViewById(R.id.attachment_file_name);
            fileSizeView = (TextView) itemView.findViewById(R.id.attachment_file_size);
            messageView = itemView.findViewById(R.id.admin_message);
            downloadButton = itemView.findViewById(R.id.download_button);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            iconView = (ImageView) itemView.findViewById(R.id.attachment_icon);
            // The foreground view is looked up only to be tinted here; it is not kept as a field.
            ImageView foregroundView =
                    (ImageView) itemView.findViewById(R.id.hs_download_foreground_view);

            // These calls run once per inflated row, not on each bind, pairing each drawable with
            // a theme attribute.
            r_2.d(context, foregroundView.getDrawable(),
                    R.attr.hs__chatBubbleMediaBackgroundColor);
            r_2.d(context, messageView.getBackground(),
                    R.attr.hs__chatBubbleMediaBackgroundColor);
            r_2.d(context,
                    progressBar.getIndeterminateDrawable(),
                    R.attr.colorAccent);
            r_2.d(context,
                    iconView.getDrawable(),
                    R.attr.colorAccent);
        }
    }
}
