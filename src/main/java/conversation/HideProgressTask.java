/*
 * Sets the controller's progress flag to false and then calls notifyDataChanged, so the notice
 * comes after the flag has changed.
 */
package conversation;

import tasks.BaseStore;

public class HideProgressTask extends BaseStore {
    public final ConversationController controller;

    public HideProgressTask(ConversationController controller) {
        super(1);
        this.controller = controller;
    }

    @Override
    public void execute() {
        controller.progressState.setValue(false);
        controller.notifyDataChanged();
    }
}
