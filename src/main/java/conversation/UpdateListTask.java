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
        // No-op without a host.
        if (host != null) {
            ChatFragment f = (ChatFragment) ((ConversationController) host).csatUi;

            List items = this.items;

            // Without an adapter the results are dropped.
            if (f.adapter != null) {
                f.resetAdapter();

                // Replaces the items wholesale after resetting the adapter, then notifies once.
                f.adapter.items.clear();
                f.adapter.items.addAll(items);
                f.adapter.notifier.notifyChanged();
            }
        }

    }
}
