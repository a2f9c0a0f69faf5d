/*
 * Writes the boolean captured at construction into the owner's config.enabled when the task runs.
 * Later changes to the caller's variable are not seen.
 */
package conversation;

import tasks.BaseStore;

public class SetEnabledTask extends BaseStore {
    public final NewConversationViewModel owner;
    public final boolean enabled;

    public SetEnabledTask(NewConversationViewModel owner, boolean enabled) {
        super(1);
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void execute() {
        owner.config.enabled = enabled;
    }
}
