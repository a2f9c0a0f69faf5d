/*
 * Task posted by ComputeSuggestionsTask when no option matches: on the host's ChatFragment it
 * shows the picker's empty view and hides the options list.
 */
package conversation;

import android.view.View;

import app.chat.ui.ChatFragment;
import tasks.BaseStore;

public class ShowEmptyStateTask extends BaseStore {

    public final MessageSearcher owner;

    public ShowEmptyStateTask(MessageSearcher owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public void execute() {
        ConversationHost host = owner.host;
        if (host != null) {
            ChatFragment fragment = (ChatFragment) ((ConversationController) host).ui;
            // Each view is changed only when its shown state differs from the target, so a
            // repeated run changes nothing.
            if (!fragment.pickerEmptyView.isShown()) {
                fragment.pickerEmptyView.setVisibility(View.VISIBLE);
            }
            if (fragment.optionsList.isShown()) {
                fragment.optionsList.setVisibility(View.GONE);
            }
        }
    }
}
