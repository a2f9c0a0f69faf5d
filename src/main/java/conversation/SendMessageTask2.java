/*
 * Sends the file named by the payload's filePath as an attachment to the controller's
 * conversation. It then sends the text message to that same conversation.
 */
package conversation;

import app.model.Payload;
import tasks.BaseStore;

public class SendMessageTask2 extends BaseStore {
    public final ConversationController controller;
    public final Payload request;
    public final String message;

    public SendMessageTask2(ConversationController controller, Payload request, String message) {
        super(1);
        this.controller = controller;
        this.request = request;
        this.message = message;
    }

    @Override
    public void execute() {
        // A null filePath makes the File constructor throw NullPointerException, so neither the
        // attachment nor the text is sent.
        controller.conversationService.sendAttachment(controller.conversation, android.net.Uri.fromFile(new java.io.File(request.filePath)));
        controller.conversationService.sendMessage(controller.conversation, message, null, true);
    }
}
