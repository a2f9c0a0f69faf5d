package conversation;

import app.chat.ui.AppNavigator;
import issue.Conversation;
import log.ActivityUtils;
import tasks.BaseStore;

/**
 * Applies a successful preissue creation to the attached UI.
 */
public class PreissueSuccessTask extends BaseStore {
    public final ConversationController viewModel;

    public PreissueSuccessTask(ConversationController viewModel) {
        super(1);
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        // Does nothing when no UI is attached.
        if (viewModel.ui == null) {
            return;
        }
        ActivityUtils.log("Helpshift_ConvsatnlVM", "Preissue creation success. Handling on UI.", null, null);
        viewModel.conversationData.store.getCurrent();
        this.viewModel.clearPreissue();
        ((AppNavigator) viewModel.ui).refresh();
        // CSAT is shown only once the preissue flag is clear and the current conversation is open.
        if (!viewModel.preissue && this.viewModel.conversationStore.getCurrent().isOpen()) {
            viewModel.setCsatVisible(true);
        }
        ((AppNavigator) viewModel.ui).showContent();
        // Only conversations of type "issue" enable the CSAT prompt and are opened.
        if ("issue".equals(((Conversation) this.viewModel.conversationStore.getCurrent()).type)) {
            viewModel.csatPrompt.setEnabled(true);
            viewModel.openIssue();
        }
    }
}
