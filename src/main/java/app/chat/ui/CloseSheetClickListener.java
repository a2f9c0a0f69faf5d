/*
 * Collapses the fragment's bottom sheet, then submits the current input, so the sheet is already
 * closing when submitInput runs.
 */
package app.chat.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class CloseSheetClickListener implements View.OnClickListener {
    public final ChatFragment fragment;

    public CloseSheetClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        fragment.submitInput();
    }
}
