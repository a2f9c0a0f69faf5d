package conversation;

import com.helpshift.util.s_2;

import app.chat.Endpoint;
import app.chat.TextMessage;
import core.ConversationService;
import app.conversation.Conversation;
import tasks.BaseStore;
import time.DateFormatter;

/**
 * Builds a text message, stores it, adds it to the conversation and then sends it, in that order.
 */
public class CreateMessageTask extends BaseStore {

    public final ConversationController controller;
    public final String text;

    public CreateMessageTask(ConversationController controller, String text) {
        super(1);
        this.controller = controller;
        this.text = text;
    }

    @Override
    public void execute() {
        ConversationService service = controller.conversationService;
        Conversation conversation = controller.conversation;
        String body = text;
        // One timestamp call supplies both the formatted time and the epoch value, so both
        // describe the same instant.
        s_2 dateTime = DateFormatter.currentTimestamp(service.platform);
        String utcTime = (String) dateTime.a;
        long epochTime = (Long) dateTime.b;
        Endpoint endpoint = new Endpoint("mobile", "", 4);
        TextMessage message = new TextMessage(body, utcTime, epochTime, endpoint);
        // The conversation's local id is set before insert so the stored message links to its
        // conversation.
        message.conversationId = conversation.localId;
        message.updateState(service.getMessageState(conversation));
        service.messageDao.saveIssue(message);
        service.addMessage(conversation, message);
        service.sendMessage(conversation, message);

    }
}
