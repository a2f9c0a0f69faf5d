/*
 * Shows or hides the smart intent picker's close button from an attachment event's visible flag,
 * and does nothing while the picker has no state.
 */
package app.chat.ui;

import android.view.View;

import app.events.AttachmentEvent;
import app.events.EventListener;
import app.ui.smartintent.SmartIntentPicker;

public class AttachmentVisibilityListener implements EventListener {
    public final ChatController fragment;

    public AttachmentVisibilityListener(ChatController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(Object o) {
        AttachmentEvent event = (AttachmentEvent) o;
        ChatFragment chatFragment = fragment.navigator;
        boolean visible = event.visible;
        SmartIntentPicker picker = (SmartIntentPicker) chatFragment.smartIntentView;
        if (picker.hasState()) {
            int visibility;
            if (visible) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            if (visibility == View.VISIBLE) {
                // r_2.d gets the drawable and the theme's textColorPrimary attribute only when the
                // button is about to become visible, before its visibility is set.
                com.helpshift.util.r_2.d(picker.closeButton.getContext(), picker.closeButton.getDrawable(), android.R.attr.textColorPrimary);
            }
            picker.closeButton.setVisibility(visibility);
        }
    }
}
