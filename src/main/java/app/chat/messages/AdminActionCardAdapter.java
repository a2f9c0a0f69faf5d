/*
 * Builds and binds the row for an admin action card. createViewHolder inflates the card layout
 * into an AdminActionCardViewHolder, and bindViewHolder fills it from a RetryMessage. The
 * message's status ordinal decides whether the image area and progress bar show, and whether the
 * image is loaded from the card's uri. The title and its separator show or hide together. The
 * action button text comes from the card action, and its tap goes to AttachmentLinkClickListener.
 * Date and status text and the optional top margin go through BaseMessageAdapter helpers.
 */
package app.chat.messages;

import app.chat.ChatMessage;
import app.chat.RetryMessage;
import app.image.ImageLoader;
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

public class AdminActionCardAdapter extends BaseMessageAdapter {

    public AdminActionCardAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.hs__msg_admin_action_card, parent, false);
        return new AdminActionCardViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, ChatMessage message) {
        AdminActionCardViewHolder holder = (AdminActionCardViewHolder) viewHolder;
        RetryMessage item = (RetryMessage) message;

        // This one flag drives the visibility of both the title and the separator, and whether the
        // title text is written.
        boolean showCardTitle = h_2.n(item.state.title);
        // These are defaults for the switch: progress shown and image hidden. An index beyond 2
        // reaches the default branch, which hides the progress and leaves the image hidden.
        boolean showProgressbar = true;
        boolean showCardImage = false;

        // The placeholder is set before the switch so that a recycled holder does not keep the
        // previous card's image, including in states that load nothing.
        holder.imageView.setImageResource(R.drawable.hs__placeholder_image);
        // Example: index 1 shows both the image area and the progress bar over the placeholder.
        // Index 2 loads the uri and hides the progress. Index 0 shows the image area with the
        // placeholder only.
        switch (EnumMappings.ordinalToIndex(item.status)) {
            case 0:
                showCardImage = true;
                showProgressbar = false;
                break;
            case 1: // image still loading
                showCardImage = true;
                break;
            case 2: // image available
                ImageLoader.getInstance()
                        .display(item.state.uri, holder.imageView, context.getResources().getDrawable(R.drawable.hs__placeholder_image), null);
                showCardImage = true;
                showProgressbar = false;
                break;
            default:
                showProgressbar = false;
                break;
        }

        setVisible(holder.imageContainer, showCardImage);
        setVisible(holder.titleView, showCardTitle);
        setVisible(holder.separatorView, showCardTitle);
        setVisible(holder.progressBar, showProgressbar);
        // A new listener is built on every bind so that it captures this row's message, not one
        // bound earlier to the same holder.
        holder.actionView.setOnClickListener(new AttachmentLinkClickListener(this, item));

        if (showCardTitle) {
            holder.titleView.setText(item.state.title);
            holder.titleView.setContentDescription(item.state.title);
        }

        bindStatus(holder.dateView, item.flags, item.getDate());
        holder.actionView.setText(item.state.action.title);
        holder.actionView.setContentDescription(item.state.action.title);
        holder.containerView.setContentDescription(describeMessage(item));

        // The extra top margin is applied only when the message asks for it.
        if (item.hasTopMargin()) {
            applyTopMargin(holder.cardView.getLayoutParams());
        }
    }

    /**
     * Caches every child view once per inflated row, so that binds do not search the view tree.
     */
    public final class AdminActionCardViewHolder extends RecyclerView.ViewHolder {
        public final View containerView;
        public final TextView titleView;
        public final View separatorView;
        public final ImageView imageView;
        public final View imageContainer;
        public final TextView actionView;
        public final View cardView;
        public final ProgressBar progressBar;
        public final TextView dateView;

        public AdminActionCardViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.action_card_title);
            dateView = (TextView) itemView.findViewById(R.id.admin_date_text);
            actionView = (TextView) itemView.findViewById(R.id.action_card_action);
            progressBar = (ProgressBar) itemView.findViewById(R.id.download_progressbar);
            imageView = (ImageView) itemView.findViewById(R.id.action_card_imageview);
            imageContainer = itemView.findViewById(R.id.action_card_imageview_container);
            separatorView = itemView.findViewById(R.id.action_card_separator);
            containerView = itemView.findViewById(R.id.action_card_container);
            cardView = itemView.findViewById(R.id.action_card_cardview);
        }
    }
}
