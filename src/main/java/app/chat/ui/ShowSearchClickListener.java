/*
 * Switches the header into search mode. The search field and search header appear; the expanded
 * header text, search button and footer are hidden; and the keyboard is toggled for the field.
 */
package app.chat.ui;

import android.view.View;

import app.util.InputMethodUtils;

public class ShowSearchClickListener implements View.OnClickListener {
    public final ChatFragment fragment;

    public ShowSearchClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.searchInput.setVisibility(View.VISIBLE);
        fragment.expandedHeaderText.setVisibility(View.GONE);
        fragment.searchButton.setVisibility(View.GONE);
        // Focus is taken before the keyboard call so typing goes into the search field.
        fragment.searchInput.requestFocus();
        fragment.footerView.setVisibility(View.GONE);
        fragment.searchHeader.setVisibility(View.VISIBLE);
        InputMethodUtils.toggleKeyboard(fragment.context, fragment.searchInput);
    }
}
