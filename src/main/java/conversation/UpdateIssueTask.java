/*
 * Looks up the conversation whose localId equals issueId among all conversations from the
 * conversation manager. If one is found, an IssueUpdate carrying the sender, name and email is
 * handed to conversationService.runInBackground. With no match the task does nothing.
 */
package conversation;

import java.util.Iterator;

import app.chat.SearchOption;
import core.ConversationService;
import domain.IssueUpdate;
import app.conversation.Conversation;
import tasks.BaseStore;

public class UpdateIssueTask extends BaseStore {
    public final ConversationController viewModel;
    public final Long issueId;
    public final SearchOption sender;
    public final String name;
    public final String email;

    public UpdateIssueTask(ConversationController viewModel, Long issueId, SearchOption sender, String name, String email) {
        super(1);
        this.viewModel = viewModel;
        this.issueId = issueId;
        this.sender = sender;
        this.name = name;
        this.email = email;
    }

    @Override
    public void execute() {
        Conversation target = null;
        Iterator<Conversation> it = this.viewModel.conversationManager.getAll().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Conversation entry = it.next();
            // Long.equals compares by value, so boxed ids match even when they are different
            // objects; the first match ends the scan.
            if (entry.localId.equals(this.issueId)) {
                target = entry;
                break;
            }
        }
        if (target != null) {
            ConversationService conversationService = this.viewModel.conversationService;
            SearchOption sender = this.sender;
            String name = this.name;
            String email = this.email;
            // The update is built here but runs through runInBackground, not inside this task.
            conversationService.runInBackground(new IssueUpdate(conversationService, sender, target, name, email));
        }
    }
}
