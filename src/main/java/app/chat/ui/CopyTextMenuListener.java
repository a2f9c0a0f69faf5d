/*
 * When its menu item is chosen, copies the given text to the system clipboard under the label
 * "Copy Text", then shows a short confirmation toast.
 */
package app.chat.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.MenuItem;

import com.helpshift.R;

import app.widget.ToastUtils;

public class CopyTextMenuListener implements MenuItem.OnMenuItemClickListener {
    public final ChatFragment fragment;
    public final String text;

    public CopyTextMenuListener(ChatFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ChatFragment screen = this.fragment;
        String copied = this.text;
        ((ClipboardManager) screen.getContext().getSystemService("clipboard"))
                .setPrimaryClip(ClipData.newPlainText("Copy Text", copied));
        ToastUtils.makeText(screen.getContext(), screen.getString(R.string.hs__copied_to_clipboard), 0).show();
        // Returning true marks the click as consumed, so it is not passed on to other handlers.
        return true;
    }
}
