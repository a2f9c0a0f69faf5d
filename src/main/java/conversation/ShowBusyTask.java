/*
 * Task that disables reply input on the controller's ChatFragment, and does nothing when the
 * controller has no ui.
 */
package conversation;

import app.chat.ui.ChatFragment;
import tasks.BaseStore;

public class ShowBusyTask extends BaseStore {

    public final ConversationController owner;

    public ShowBusyTask(ConversationController owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public void execute() {
        if (owner.ui != null) {
            ((ChatFragment) owner.ui).disableReplyInput();
        }
    }
}
