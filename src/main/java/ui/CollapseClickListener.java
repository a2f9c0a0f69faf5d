/*
 * Each click sets the fragment's bottom-sheet behaviour to collapsed, whatever view was clicked.
 */
package ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.chat.ui.ChatFragment;

/** Lowers the options picker to its collapsed header. */
public class CollapseClickListener implements View.OnClickListener {
    public final ChatFragment picker;

    public CollapseClickListener(ChatFragment picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        // The fragment's behavior field must already be set when a click arrives.
        picker.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
}
