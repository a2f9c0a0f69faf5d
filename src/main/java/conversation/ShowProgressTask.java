/*
 * Sets the controller's progress flag to true and then calls notifyDataChanged. This is the same
 * order the hide task uses with the opposite value.
 */
package conversation;

import tasks.BaseStore;

public class ShowProgressTask extends BaseStore {
    public final ConversationController controller;

    public ShowProgressTask(ConversationController controller) {
        super(1);
        this.controller = controller;
    }

    @Override
    public void execute() {
        controller.progressState.setValue(true);
        controller.notifyDataChanged();
    }
}
