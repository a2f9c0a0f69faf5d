package service;

import app.conversation.Conversation;
import core.ConversationService;

/** Hears how a retried action went, for the conversation whose message it was. */
public class ActionRetryCallback {
    public final ConversationService service;
    public final Conversation conversation;

    public ActionRetryCallback(ConversationService service, Conversation conversation) {
        this.service = service;
        this.conversation = conversation;
    }
}
