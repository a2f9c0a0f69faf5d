package service;

import app.conversation.Conversation;
import core.ConversationService;

/** Hears how a retried upload went, for the conversation whose message it was. */
public class AttachmentRetryCallback {
    public final ConversationService service;
    public final Conversation conversation;

    public AttachmentRetryCallback(ConversationService service, Conversation conversation) {
        this.service = service;
        this.conversation = conversation;
    }
}
