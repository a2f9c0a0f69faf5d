/*
 * Sends one message with its payload in the controller's current conversation, then re-applies the
 * reply box visibility. A RootAPIException from the service is first passed to the controller's
 * error handling and then rethrown. The caller running the task therefore still sees the failure,
 * and the visibility step is skipped.
 */
package conversation;

import com.helpshift.common.exception.RootAPIException;

import app.chat.ConversationMessage;
import tasks.BaseStore;

public class SendConversationTask extends BaseStore {

    public final ConversationController host;
    public final String message;
    public final ConversationMessage payload;

    public SendConversationTask(ConversationController host, String message, ConversationMessage payload) {
        super(1);
        this.host = host;
        this.message = message;
        this.payload = payload;
    }

    @Override
    public void execute() {
        // On failure, let the controller handle the error, then rethrow it.
        try {
            host.conversationService.sendMessage(
                host.conversation,
                message,
                payload,
                false
            );
        } catch (RootAPIException e) {
            ConversationController.handleException(host, e);
            throw e;
        }

        // The reply box keeps its visibility.
        host.setReplyBoxVisible(host.replyBoxVisible);
    }

}
