/*
 * Replaces the message field's text with the selection when the two differ. It then saves the
 * field's new text as a draft through the platform's storage.
 */
package conversation;

import storage.DraftStorage;
import tasks.BaseStore;

public class UpdateSelectionTask extends BaseStore {
    public final NewConversationViewModel owner;
    public final String selection;

    public UpdateSelectionTask(NewConversationViewModel owner, String selection) {
        super(1);
        this.owner = owner;
        this.selection = selection;
    }

    @Override
    public void execute() {
        // When the text is already equal, both the write and the draft save are skipped.
        if (!owner.messageField.getText().equals(selection)) {
            owner.messageField.setText(selection);
            ((DraftStorage) owner.platform.storage).saveDraftMessage(owner.messageField.getText(), 1);
        }
    }
}
