/*
 * Applies an attachment event to the smart intent picker's send control. The visible flag shows or
 * hides the send button, and the enabled flag either restores it at full opacity with a tint or
 * calls the picker's disable routine. Nothing changes while the picker reports no state.
 */
package app.chat.ui;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import app.events.AttachmentEvent;
import app.events.EventListener;
import app.ui.smartintent.SmartIntentPicker;
import app.util.ColorUtils;

public class AttachmentStateListener implements EventListener {
    public final ChatController fragment;

    public AttachmentStateListener(ChatController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(Object o) {
        AttachmentEvent event = (AttachmentEvent) o;
        ChatFragment chatFragment = fragment.navigator;
        boolean visible = event.visible;
        boolean enabled = event.enabled;
        SmartIntentPicker picker = (SmartIntentPicker) chatFragment.smartIntentView;
        if (picker.hasState()) {
            if (visible) {
                picker.sendButton.setVisibility(View.VISIBLE);
                // The keyboard action follows the button, so the IME offers send only while the
                // send button is shown.
                picker.searchInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
            } else {
                picker.sendButton.setVisibility(View.GONE);
                picker.searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            }
            if (enabled) {
                picker.sendButton.setEnabled(true);
                // An alpha of 255 is fully opaque.
                picker.sendButton.setImageAlpha(255);
                ColorUtils.applyTint(picker.context, picker.sendButton.getDrawable(), true);
            } else {
                picker.disableSendButton();
            }
        }
    }
}
