package conversation;

import androidx.appcompat.widget.h_2;
import app.chat.ui.AppNavigator;
import issue.Conversation;
import tasks.BaseStore;

/**
 * Resets the refreshing flag and sets the loading state when the current conversation or a pending
 * preissue calls for it.
 */
public class ViewRefreshTask extends BaseStore {
    public final ConversationController viewModel;

    public ViewRefreshTask(ConversationController viewModel) {
        super(1);
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        ConversationController viewModel = this.viewModel;
        // Cleared before the UI check, so the flag resets even when no UI is attached.
        viewModel.refreshing = false;
        if (viewModel.ui == null) {
            return;
        }
        Conversation conversation = (Conversation) viewModel.conversationStore.getCurrent();
        this.viewModel.setCsatVisible(false);
        // True only when the conversation is open, h_2.k(name) is false and the view model is not
        // paused.
        boolean isClosedIssue = (!conversation.isOpen() || h_2.k(conversation.name) || this.viewModel.paused) ? false : true;
        ConversationController viewModel1 = this.viewModel;
        boolean preissuePending = viewModel1.preissue && !viewModel1.paused;
        if (isClosedIssue || preissuePending) {
            ((AppNavigator) viewModel1.ui).setLoadingState(1);
        }
    }
}
