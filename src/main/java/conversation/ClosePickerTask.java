package conversation;

import core.CsatUi;
import tasks.BaseStore;
import app.chat.ui.AppNavigator;

public class ClosePickerTask extends BaseStore {
    public final ConversationController controller;

    public ClosePickerTask(ConversationController controller) {
        super(1);
        this.controller = controller;
    }

    @Override
    public void execute() {
        CsatUi ui = controller.csatUi;
        // Does nothing while no UI is attached. Otherwise the UI must be an AppNavigator.
        if (ui != null) {
            ((AppNavigator) ui).closePicker();
        }
    }
}
