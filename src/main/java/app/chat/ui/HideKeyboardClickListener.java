/*
 * Focuses the message input, calls InputMethodUtils.toggleKeyboard for it, and collapses the smart
 * intent bottom sheet.
 */
package app.chat.ui;

import android.view.View;

import app.util.InputMethodUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class HideKeyboardClickListener implements View.OnClickListener {
    public final ChatController host;

    public HideKeyboardClickListener(ChatController host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Focus is requested first so the keyboard call targets the message input.
        host.navigator.messageInput.requestFocus();
        InputMethodUtils.toggleKeyboard(host.navigator.context, host.navigator.messageInput);
        host.navigator.smartIntentView.getBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
}
