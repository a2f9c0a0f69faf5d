package domain;

import app.chat.SearchOption;
import app.conversation.Conversation;
import core.ConversationService;
import tasks.BaseStore;

/**
 * An update of a stored conversation that its service runs: the message that the user answers
 * with joins the conversation, from the user of the given name and email.
 */
public class IssueUpdate extends BaseStore {
    public final ConversationService service;
    public final SearchOption sender;
    public final Conversation conversation;
    public final String name;
    public final String email;

    public IssueUpdate(ConversationService service, SearchOption sender, Conversation conversation, String name, String email) {
        super(1);
        this.service = service;
        this.sender = sender;
        this.conversation = conversation;
        this.name = name;
        this.email = email;
    }

    @Override
    public void execute() {
        service.addMessage(conversation, sender);
    }
}
