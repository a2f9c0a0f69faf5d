package conversation;

import androidx.appcompat.widget.h_2;
import app.conversation.Conversation;
import tasks.BaseStore;

/**
 * Sets the loading state when the current conversation or a pending
 * preissue calls for it.
 */
public class ViewRefreshTask extends BaseStore {
    public final ConversationController viewModel;

    public ViewRefreshTask(ConversationController viewModel) {
        super(1);
        this.viewModel = viewModel;
    }

    @Override
    public void execute() {
        ConversationController viewModel = this.viewModel;
        if (viewModel.ui == null) {
            return;
        }
        Conversation conversation = viewModel.conversation;
        this.viewModel.setConversationState(1);
        // True only when the conversation is open, h_2.k(serverId) is false and the screen is
        // active.
        boolean isClosedIssue = (!conversation.isActionable() || h_2.k(conversation.serverId) || !this.viewModel.active) ? false : true;
        ConversationController viewModel1 = this.viewModel;
        boolean preissuePending = viewModel1.conversation.isPreIssue() && viewModel1.active;
        if (isClosedIssue || preissuePending) {
            viewModel1.progressState.setValue(true);
        }
    }
}
