package ui;

import android.view.View;

import app.chat.ui.ChatFragment;

/** Leaves the options picker's search: the query is dropped, and the title, search button and footer come back. */
public class BackClickListener implements View.OnClickListener {
    public final ChatFragment picker;

    public BackClickListener(ChatFragment picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        picker.searchInput.setText("");
        picker.submitInput();
        picker.searchHeader.setVisibility(View.GONE);
        picker.clearButton.setVisibility(View.VISIBLE);
        picker.expandedHeaderText.setVisibility(View.VISIBLE);
        picker.searchButton.setVisibility(View.VISIBLE);
    }
}
