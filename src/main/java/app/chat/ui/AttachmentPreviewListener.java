/*
 * Reacts to attachment events by showing the attachment image in the view holder of the given
 * SearchFragment, or by hiding the title, icon and subtitle views when there is no image to show.
 */
package app.chat.ui;

import android.view.View;

import androidx.appcompat.widget.h_2;
import app.events.EventListener;
import app.observable.AttachmentField;
import app.image.ImageLoader;
import app.model.Payload;

import com.helpshift.R;

public class AttachmentPreviewListener implements EventListener {

    public final SearchFragment holder;

    public AttachmentPreviewListener(SearchFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onEvent(Object data) {
        // Events delivered here must be AttachmentField instances, or the cast throws
        // ClassCastException.
        AttachmentField imageEvent = (AttachmentField)data;
        Payload payload = imageEvent.payload;
        ConversationViewHolder viewHolder = holder.viewHolder;
        // The image branch runs only when the payload is non-null and h_2.k returns false for its
        // file path. A null payload goes to the hiding branch.
        if (payload != null && !h_2.k(payload.filePath)) {
            String filePath = payload.filePath;
            String fileName = payload.fileName;
            Long fileSize = payload.fileSize;
            // Title and subtitle are not set here. The file name and size go to a
            // MessageHeaderUpdater, which is passed to display along with the target icon and the
            // placeholder drawable.
            ImageLoader.getInstance().display(filePath, viewHolder.attachmentIcon,
                    viewHolder.rootView.getResources().getDrawable(R.drawable.hs__placeholder_image),
                    new MessageHeaderUpdater(viewHolder, fileName, fileSize));
        } else {
            // no attachment to show
            viewHolder.titleView.setVisibility(View.GONE);
            viewHolder.attachmentIcon.setVisibility(View.GONE);
            viewHolder.subtitleView.setVisibility(View.GONE);
        }
    }

}
