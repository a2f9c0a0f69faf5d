/*
 * Once an image has been displayed, fills the attachment card's title and size text and makes the
 * icon, send button and card visible.
 */
package app.chat.ui;

import android.text.format.Formatter;
import android.view.View;

import app.image.DisplayListener;

public class MessageHeaderUpdater implements DisplayListener {
    public final ConversationViewHolder holder;
    public final String title;
    public final Long subtitle;

    public MessageHeaderUpdater(ConversationViewHolder holder, String title, Long subtitle) {
        this.holder = holder;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public void onDisplayed() {
        holder.titleView.setText(title != null ? title : "");
        // The subtitle is a byte count shown as a short human-readable size; a null value gives
        // empty text.
        String date = subtitle != null ? Formatter.formatShortFileSize(holder.context, subtitle) : "";
        holder.subtitleView.setText(date);
        holder.attachmentIcon.setVisibility(View.VISIBLE);
        holder.sendButton.setVisibility(View.VISIBLE);
        holder.cardView.setVisibility(View.VISIBLE);
    }
}
