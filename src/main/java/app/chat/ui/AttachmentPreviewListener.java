package app.chat.ui;

import android.view.View;

import androidx.appcompat.widget.h_2;
import app.event.EventListener;
import app.event.ImageEvent;
import app.image.ImageLoader;
import app.model.Payload;

import com.helpshift.R$drawable;

/**
 * Shows or hides the attachment preview in the search view holder when an image event arrives.
 */
public class AttachmentPreviewListener implements EventListener {

    public final SearchFragment holder;

    public AttachmentPreviewListener(SearchFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onEvent(Object data) {
        // Events delivered here must be ImageEvent instances, or the cast throws
        // ClassCastException.
        ImageEvent imageEvent = (ImageEvent)data;
        Payload payload = imageEvent.payload;
        SearchViewHolder viewHolder = holder.viewHolder;
        // A null payload takes the hiding branch.
        if (payload != null && !h_2.k(payload.filePath)) {
            String filePath = payload.filePath;
            String fileName = payload.fileName;
            Long fileSize = payload.fileSize;
            // The placeholder shows until loading ends; the callback receives the file name and
            // size for the labels.
            ImageLoader.getInstance().load(filePath, viewHolder.attachmentImage,
                    viewHolder.rootView.getResources().getDrawable(R$drawable.hs__placeholder_image),
                    new AttachmentImageCallback(viewHolder, fileName, fileSize));
        } else {
            // no attachment to show
            viewHolder.attachmentNameLabel.setVisibility(View.GONE);
            viewHolder.attachmentImage.setVisibility(View.GONE);
            viewHolder.attachmentSizeLabel.setVisibility(View.GONE);
        }
    }

}
