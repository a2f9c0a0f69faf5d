/*
 * Handles a user's retry of a message in a conversation. Before an issue is filed, a smart intent
 * or text message has its state set and a preissue is created from its text, passing the smart
 * intent's items when present; other message types are left alone. Once an issue is filed and the
 * controller is active, text is resent, attachments re-uploaded or actions retried through the
 * conversation service, each with a callback holding the service and conversation.
 */
package conversation;

import app.chat.ActionMessage;
import app.chat.AttachmentMessage;
import app.chat.ChatMessage;
import app.chat.SmartIntentMessage;
import app.chat.TextMessage;
import logging.ActivityUtils;
import app.conversation.Conversation;
import service.ActionRetryCallback;
import service.AttachmentRetryCallback;
import core.ConversationService;
import tasks.BaseStore;

public class PreissueRetryTask extends BaseStore {
    public final ConversationController viewModel;
    public final ChatMessage message;

    public PreissueRetryTask(ConversationController viewModel, ChatMessage message) {
        super(1);
        this.viewModel = viewModel;
        this.message = message;
    }

    @Override
    public void execute() {
        Conversation session = viewModel.conversation;
        // The filed check picks between creating a preissue and resending through the service.
        if (!viewModel.conversationService.isIssueFiled(session)) {
            if (message instanceof SmartIntentMessage) {
                ActivityUtils.debug("Helpshift_ConvsatnlVM", "User retrying smart intent message to file preissue.", null, null);
                SmartIntentMessage smartIntentMsg = (SmartIntentMessage) message;
                smartIntentMsg.setState(3);
                ActivityUtils.debug("Helpshift_ConvsatnlVM", "Trigger preissue creation via User retry", null, null);
                viewModel.createPreissue(viewModel.conversation, message.text, smartIntentMsg.items);
            } else if (message instanceof TextMessage) {
                ActivityUtils.debug("Helpshift_ConvsatnlVM", "User retrying message to file preissue.", null, null);
                ((TextMessage) message).setState(3);
                ActivityUtils.debug("Helpshift_ConvsatnlVM", "Trigger preissue creation via User retry", null, null);
                viewModel.createPreissue(viewModel.conversation, message.text, null);
            }
        } else if (viewModel.active) {
            ConversationService service = viewModel.conversationService;
            if (message instanceof TextMessage) {
                service.resendTextMessage(session, (TextMessage) message);
            } else if (message instanceof AttachmentMessage) {
                ((AttachmentMessage) message).retryUpload(service.platform, session, false, new AttachmentRetryCallback(service, session));
            } else if (message instanceof ActionMessage) {
                ((ActionMessage) message).retryAction(service.platform, session, new ActionRetryCallback(service, session));
            }
            // Reapplies the current flag after any resend branch, including when the message
            // matches none of the three types.
            viewModel.setReplyBoxVisible(viewModel.replyBoxVisible);
        }
    }

}
