/*
 * Asks the fragment's conversation controller to fetch messages again when the view is clicked.
 */
package app.chat.ui;

import android.view.View;

public class ReloadClickListener implements View.OnClickListener {
    public final ChatFragment fragment;

    public ReloadClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.controller.fetchMessages();
    }
}
