/*
 * Empties the fragment's search field and hides the clear button, which has nothing to clear once
 * the field is empty.
 */
package app.chat.ui;

import android.view.View;

public class ClearInputClickListener implements View.OnClickListener {
    public final ChatFragment fragment;

    public ClearInputClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.searchInput.setText("");
        fragment.clearButton.setVisibility(View.GONE);
    }
}
