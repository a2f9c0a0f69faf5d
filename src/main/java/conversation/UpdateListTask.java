/*
 * Task that loads the ResultPair list from ComputeSuggestionsTask into the picker adapter of the
 * host's ChatFragment, after calling updateListVisibility.
 */
package conversation;

import java.util.List;

import app.chat.ui.ChatFragment;
import tasks.BaseStore;

public class UpdateListTask extends BaseStore {

    public final MessageSearcher owner;
    public final List items;

    public UpdateListTask(MessageSearcher owner, List items) {
        super(1);
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void execute() {

        ConversationHost host = owner.host;
        if (host != null) {
            ChatFragment f = (ChatFragment) ((ConversationController) host).ui;

            List items = this.items;

            // Without an adapter the task does nothing, and updateListVisibility is skipped too.
            if (f.pickerAdapter != null) {
                f.updateListVisibility();

                // clear then addAll replaces the contents in place, keeping the adapter's own list
                // object; notifyDataSetChanged then reports a full data change.
                f.pickerAdapter.items.clear();
                f.pickerAdapter.items.addAll(items);
                f.pickerAdapter.notifyDataSetChanged();
            }
        }

    }
}
