/*
 * Sends a conversation message through the controller's service, then reapplies the reply box
 * visibility.
 */
package conversation;

import com.helpshift.common.exception.RootAPIException;

import app.chat.ChatMessage;
import app.chat.ConversationMessage;
import tasks.BaseStore;

public class SendMessageTask extends BaseStore {
    public final ConversationController viewModel;
    public final ChatMessage message;

    public SendMessageTask(ConversationController viewModel, ChatMessage message) {
        super(1);
        this.viewModel = viewModel;
        this.message = message;
    }

    @Override
    public void execute() {
        // Any message that is not a ConversationMessage throws ClassCastException here, before
        // sending.
        ConversationMessage conversationMessage = (ConversationMessage) message;
        try {
            viewModel.conversationService.sendMessage(viewModel.conversation, conversationMessage.details.value, conversationMessage, true);
        } catch (RootAPIException e) {
            // The controller handles the failure first and the exception is then rethrown, so the
            // reply box update below is skipped.
            ConversationController.handleException(viewModel, e);
            throw e;
        }
        viewModel.setReplyBoxVisible(viewModel.replyBoxVisible);
    }

}
