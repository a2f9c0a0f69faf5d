/*
 * Task that passes a RootAPIException's h field to the renderer's onMessageAdded; other exception
 * types, or a null renderer, cause no action.
 */
package conversation;

import com.helpshift.common.exception.RootAPIException;

import tasks.BaseStore;

public class ReportErrorTask extends BaseStore {

    public final NewConversationViewModel owner;

    public final Exception error;

    public ReportErrorTask(NewConversationViewModel owner, Exception error) {
        super(1);
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void execute() {
        // instanceof is false for null, so a null error also does nothing.
        if (error instanceof RootAPIException) {
            RootAPIException e = (RootAPIException) error;
            if (owner.rendererRef.get() != null) {
                owner.rendererRef.get()
                        .onMessageAdded(e.h);
            }
        }
    }
}
