/*
 * Shows or hides the chat's jump button from an event. When visible, the new-message indicator and
 * the button label's accessibility description both follow hasNew. When not visible, the button
 * and indicator are both hidden and hasNew is ignored.
 */
package app.chat.ui;

import android.content.Context;
import android.view.View;

import app.events.EventListener;
import app.events.JumpButtonEvent;
import com.helpshift.R;

public class JumpButtonListener implements EventListener {

    public final ChatController controller;

    public JumpButtonListener(ChatController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(Object event) {
        JumpButtonEvent casted = (JumpButtonEvent) event;
        ChatFragment navigator = controller.navigator;
        boolean visible = casted.visible;
        boolean hasNew = casted.hasNew;
        if (visible) {
            navigator.jumpButton.setVisibility(View.VISIBLE);
            // The content description changes with the indicator, so a screen reader announces
            // whether new messages are waiting.
            if (hasNew) {
                navigator.newMessageIndicator.setVisibility(View.VISIBLE);
                Context context = navigator.context;
                int resourceId = R.string.hs__jump_button_with_new_message_voice_over;
                String description = context.getString(resourceId);
                navigator.jumpButtonLabel.setContentDescription(description);
            } else {
                navigator.newMessageIndicator.setVisibility(View.GONE);
                Context context = navigator.context;
                int resourceId = R.string.hs__jump_button_voice_over;
                String description = context.getString(resourceId);
                navigator.jumpButtonLabel.setContentDescription(description);
            }
        } else {
            // The label's description keeps its last value while the button is hidden.
            navigator.jumpButton.setVisibility(View.GONE);
            navigator.newMessageIndicator.setVisibility(View.GONE);
        }
    }
}
