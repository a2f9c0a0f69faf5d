package conversation;

import app.chat.ui.AppNavigator;
import store.BaseStore;

public class ActivateTask extends BaseStore {
    public final ConversationController viewModel;

    public ActivateTask(ConversationController viewModel) {
        super(1);
        this.viewModel = viewModel;
    }

    @Override
    public void execute() {
        viewModel.active = true;
        // active stays true even when there is no view to reload.
        if (viewModel.view == null) return;
        viewModel.reloadMessages();
        ((AppNavigator) viewModel.view).refresh();
    }

}
