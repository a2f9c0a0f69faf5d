/*
 * Handles a pick in the attachment type popup. The chosen position is stored on the chat
 * controller, then sent with attachment mode 3 and the controller's refersId in a bundle that
 * opens the attachment fragment.
 */
package app.chat.ui;

import android.os.Bundle;

import app.ui.AttachmentPickerPopup;

public class AttachmentTypeListener implements AttachmentPickerPopup.AttachmentPickerListener {

    public final ChatFragment navigator;

    public AttachmentTypeListener(ChatFragment navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onTypeSelected(int position) {
        // The controller is reached through the adapter's listener, so this needs an adapter whose
        // listener is a ChatController.
        ChatController controller = (ChatController) navigator.adapter.listener;
        controller.attachmentType = position;
        Bundle bundle = new Bundle();
        bundle.putInt("key_attachment_mode", 3);
        bundle.putString("key_refers_id", controller.refersId);
        bundle.putInt("key_attachment_type", position);
        controller.getAttachmentFragment().open(bundle);
    }
}
