/*
 * Handles a created preissue on the UI side. It clears the conversation's preissueId, refreshes
 * the fragment, hides the empty state, and sets conversation state 4 when the conversation is no
 * longer a preissue and is actionable. Everything is skipped when no UI is attached.
 */
package conversation;

import app.chat.ui.ChatFragment;
import logging.ActivityUtils;
import tasks.BaseStore;

public class PreissueSuccessTask extends BaseStore {
    public final ConversationController viewModel;

    public PreissueSuccessTask(ConversationController viewModel) {
        super(1);
        this.viewModel = viewModel;
    }

    @Override
    public void execute() {
        if (viewModel.ui == null) {
            return;
        }
        ActivityUtils.log("Helpshift_ConvsatnlVM", "Preissue creation success. Handling on UI.", null, null);
        this.viewModel.conversation.preissueId = null;
        ((ChatFragment) viewModel.ui).refresh();
        if (!viewModel.conversation.isPreIssue() && this.viewModel.conversation.isActionable()) {
            viewModel.setConversationState(4);
        }
        viewModel.hideEmptyState();
        // Only a filed issue is opened: what the server has for it is taken.
        if (viewModel.conversationService.isIssueFiled(viewModel.conversation)) {
            viewModel.fetchMessages();
        }
    }
}
