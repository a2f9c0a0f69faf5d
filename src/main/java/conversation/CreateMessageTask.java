/*
 * Creates an outgoing user message from the controller's current conversation and service.
 * DateFormatter supplies a pair giving both a UTC string and an epoch value for the message. The
 * message is tied to the conversation's local id and given the state the service reports for that
 * conversation before it is saved.
 */
package conversation;

import com.helpshift.util.s_2;

import java.util.List;

import app.chat.Endpoint;
import app.chat.SmartIntentMessage;
import app.chat.TextMessage;
import core.ConversationService;
import app.conversation.Conversation;
import tasks.BaseStore;
import time.DateFormatter;

/**
 * Builds a text message, stores it, adds it to the conversation and then sends it, in that order.
 * A smart intent that the user picked goes as a SmartIntentMessage with its labels (items).
 */
public class CreateMessageTask extends BaseStore {

    public final ConversationController controller;
    public final String text;
    public final List<String> items;

    /**
     * Plain text only: items stays null, so execute builds a TextMessage.
     */
    public CreateMessageTask(ConversationController controller, String text) {
        this(controller, text, null);
    }

    public CreateMessageTask(ConversationController controller, String text, List<String> items) {
        super(1);
        this.controller = controller;
        this.text = text;
        this.items = items;
    }

    @Override
    public void execute() {
        ConversationService service = controller.conversationService;
        Conversation conversation = controller.conversation;
        String body = text;
        s_2 dateTime = DateFormatter.currentTimestamp(service.platform);
        // The two casts expect a String and a Long; any other types in the pair throw
        // ClassCastException.
        String utcTime = (String) dateTime.a;
        long epochTime = (Long) dateTime.b;
        Endpoint endpoint = new Endpoint("mobile", "", 4);
        // The SmartIntentMessage constructor receives no body. The assignment that follows sets
        // the text for both kinds of message.
        TextMessage message = items == null ? new TextMessage(body, utcTime, epochTime, endpoint) : new SmartIntentMessage(items, utcTime, epochTime, endpoint);
        message.text = body;
        message.conversationId = conversation.localId;
        message.updateState(service.getMessageState(conversation));
        service.messageDao.saveIssue(message);
        service.addMessage(conversation, message);
        service.sendMessage(conversation, message);

    }
}
