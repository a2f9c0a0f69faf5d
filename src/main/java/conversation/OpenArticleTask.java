/*
 * Task that reads the payload from the view model's attachment field and, when both the payload
 * and its text are non-null, passes it to the renderer's onStatusChanged through domain.runOnUi.
 */
package conversation;

import app.model.Payload;
import tasks.BaseStore;

public class OpenArticleTask extends BaseStore {

    public final NewConversationViewModel owner;

    public OpenArticleTask(NewConversationViewModel owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public void execute() {
        // The payload is captured now, so the inner task uses this value even if the field changes
        // before it runs.
        final Payload payload = owner.attachmentField.payload;
        if (payload != null && payload.text != null) {
            owner.domain.runOnUi(new BaseStore(1) {
                @Override
                public void execute() {
                    // The renderer is looked up when the inner task runs; if it is null then, the
                    // payload is dropped.
                    if (owner.rendererRef.get() != null) {
                        owner.rendererRef.get().onStatusChanged(payload);
                    }
                }
            });
        }
    }
}
