/*
 * Writes each conversation in the list to the database through the controller's conversation
 * manager store, one updateConversation call per item. Every element must be a Conversation, or
 * the loop's cast throws.
 */
package conversation;

import java.util.List;

import app.conversation.Conversation;
import tasks.BaseStore;

public class PublishIssuesTask extends BaseStore {
    public final ConversationController viewModel;
    public final List issues;

    public PublishIssuesTask(ConversationController viewModel, List issues) {
        super(1);
        this.viewModel = viewModel;
        this.issues = issues;
    }

    @Override
    public void execute() {
        for (Conversation conversation : (List<Conversation>) this.issues) {
            this.viewModel.conversationManager.store.database.updateConversation(conversation);
        }
    }
}
