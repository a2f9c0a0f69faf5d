/*
 * Task that makes the chat fragment's footer view visible when the searcher has a host; it is the
 * counterpart of HideFooterTask.
 */
package conversation;

import android.view.View;

import app.chat.ui.ChatFragment;
import tasks.BaseStore;

public class ShowFooterTask extends BaseStore {

    public final MessageSearcher owner;

    public ShowFooterTask(MessageSearcher owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public void execute() {
        ConversationHost host = owner.host;
        if (host != null) {
            ChatFragment fragment = (ChatFragment) ((ConversationController) host).ui;
            // isShown is also false when an ancestor is hidden, so in that case VISIBLE is set
            // even though the footer is already visible.
            if (!fragment.footerView.isShown()) {
                fragment.footerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
