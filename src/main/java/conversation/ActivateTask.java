/*
 * Marks the conversation controller active and, when a UI is attached, loads its messages and
 * refreshes the chat screen.
 */
package conversation;

import app.chat.ui.ChatFragment;
import tasks.BaseStore;

public class ActivateTask extends BaseStore {
    public final ConversationController viewModel;

    public ActivateTask(ConversationController viewModel) {
        super(1);
        this.viewModel = viewModel;
    }

    @Override
    public void execute() {
        viewModel.active = true;
        // The active flag stays set even when no UI is attached yet.
        if (viewModel.ui == null) return;
        viewModel.loadMessages();
        ((ChatFragment) viewModel.ui).refresh();
    }

}
