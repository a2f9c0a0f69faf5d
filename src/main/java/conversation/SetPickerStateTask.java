package conversation;

import core.CsatUi;
import tasks.BaseStore;
import app.chat.ui.ChatFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SetPickerStateTask extends BaseStore {
    public final ConversationController controller;

    public SetPickerStateTask(ConversationController controller) {
        super(1);
        this.controller = controller;
    }

    @Override
    public void execute() {
        CsatUi ui = controller.ui;
        // Does nothing while no UI is attached. Otherwise the UI must be a ChatFragment with the picker up.
        if (ui != null) {
            ((ChatFragment) ui).behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}
