/*
 * Shows or hides the form's progress bar according to an attachment event's visible flag. The bar
 * is set GONE rather than INVISIBLE, so it takes no layout space while hidden.
 */
package app.chat.ui;

import android.view.View;

import app.events.AttachmentEvent;
import app.events.EventListener;

public class VisibilityListener implements EventListener {

    public final SearchFragment form;

    public VisibilityListener(SearchFragment form) {
        this.form = form;
    }

    @Override
    public void onEvent(Object event) {
        AttachmentEvent casted = (AttachmentEvent) event;
        ConversationViewHolder viewHolder = form.viewHolder;
        if (casted.visible) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.progressBar.setVisibility(View.GONE);
        }
    }
}
