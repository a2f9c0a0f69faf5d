/*
 * Reads the attachment payload from the view model. When the payload exists and h_2.k returns
 * false for its text, this schedules a task through domain.runOnUi that passes the payload to the
 * renderer, if a renderer is still referenced.
 */
package conversation;

import androidx.appcompat.widget.h_2;

import app.model.Payload;
import tasks.BaseStore;

public class DispatchTask extends BaseStore {
    public final NewConversationViewModel owner;

    public DispatchTask(NewConversationViewModel owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public void execute() {
        final Payload payload = owner.attachmentField.payload;
        if (payload != null) {
            if (!h_2.k(payload.text)) {
                // The renderer call does not run on the calling thread; it is handed to
                // domain.runOnUi.
                owner.domain.runOnUi(new BaseStore(1) {

                    @Override
                    public void execute() {
                        if (owner.rendererRef.get() != null) {
                            owner.rendererRef.get().onStatusChanged(payload);
                        }
                    }
                });
            }
        }
    }
}
