/*
 * Enables or disables the chat's send button from an attachment event's visible flag. The click
 * state, the image alpha and the drawable's tint are set together, so the button looks the way it
 * behaves.
 */
package app.chat.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.events.AttachmentEvent;
import app.events.EventListener;
import app.util.ColorUtils;
import com.helpshift.R;

public class SendButtonListener implements EventListener {

    public final ChatController controller;

    public SendButtonListener(ChatController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(Object event) {
        AttachmentEvent casted = (AttachmentEvent) event;
        ChatFragment navigator = controller.navigator;
        if (casted.visible) {
            navigator.sendButton.setEnabled(true);
            // 255 is full opacity, which undoes the faded alpha of the disabled state.
            navigator.sendButton.setImageAlpha(255);
            Context context = navigator.context;
            Drawable drawable = navigator.sendButton.getDrawable();
            ColorUtils.applyTint(context, drawable, true);
        } else {
            navigator.sendButton.setEnabled(false);
            Context context = navigator.context;
            int resourceId = R.attr.hs__reply_button_disabled_alpha;
            // The disabled alpha is resolved from a theme attribute, so its degree of fading comes
            // from the theme rather than this code.
            int alpha = ColorUtils.resolveAttr(context, resourceId);
            navigator.sendButton.setImageAlpha(alpha);
            context = navigator.context;
            Drawable drawable = navigator.sendButton.getDrawable();
            ColorUtils.applyTint(context, drawable, false);
        }
    }
}
