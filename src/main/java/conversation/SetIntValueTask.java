/*
 * Writes the int captured at construction into the owner's config.value when the task runs. Later
 * changes to the caller's variable are not seen.
 */
package conversation;

import tasks.BaseStore;

public class SetIntValueTask extends BaseStore {
    public final NewConversationViewModel owner;
    public final int value;

    public SetIntValueTask(NewConversationViewModel owner, int value) {
        super(1);
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void execute() {
        owner.config.value = value;
    }
}
