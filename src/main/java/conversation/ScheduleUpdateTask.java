/*
 * Posts a PreissueSuccessTask to the controller's event bus as a separate task, then calls
 * notifyDataChanged directly when a UI is attached.
 */
package conversation;

import tasks.BaseStore;

public class ScheduleUpdateTask extends BaseStore {
    public final ConversationController viewModel;

    public ScheduleUpdateTask(ConversationController viewModel) {
        super(1);
        this.viewModel = viewModel;
    }

    @Override
    public void execute() {
        ConversationController viewModel = this.viewModel;
        viewModel.eventBus.post(new PreissueSuccessTask(viewModel));
        ConversationController viewModel1 = this.viewModel;
        if (viewModel1.ui != null) {
            viewModel1.notifyDataChanged();
        }
    }
}
