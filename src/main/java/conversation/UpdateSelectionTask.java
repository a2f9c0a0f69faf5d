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
        // Writes and saves a draft only on a real change, so repeating the same selection causes
        // no storage write.
        if (!owner.replyText.get().equals(selection)) {
            owner.replyText.set(selection);
            ((DraftStorage) owner.platform.storage).saveDraftMessage(owner.replyText.get(), 1);
        }
    }
}
