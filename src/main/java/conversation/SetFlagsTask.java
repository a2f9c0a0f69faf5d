/*
 * Task that marks the setup presenter visible and not busy, the same flag change that handleStatus
 * makes directly for case 1.
 */
package conversation;

import tasks.BaseStore;

public class SetFlagsTask extends BaseStore {

    public final ConversationSetupPresenter owner;

    public SetFlagsTask(ConversationSetupPresenter owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public void execute() {
        owner.visibleFlag.set(true);
        owner.busyFlag.set(false);
    }
}
