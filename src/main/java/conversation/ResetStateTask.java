/*
 * Task that clears the presenter's visible and hint flags and sets busy;
 * ConversationSetupPresenter posts it when the provider is not ready.
 */
package conversation;

import tasks.BaseStore;

public class ResetStateTask extends BaseStore {

    public final ConversationSetupPresenter owner;

    public ResetStateTask(ConversationSetupPresenter owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.visibleFlag.set(false);
        owner.hintFlag.set(false);
        owner.busyFlag.set(true);
    }
}
