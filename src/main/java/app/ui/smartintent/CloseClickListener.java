/*
 * On a click, resets the smart intent flow only when the picker is in a search state, then empties
 * the search input in every case.
 */
package app.ui.smartintent;

import app.chat.ui.ChatFragment;

import android.view.View;

import smartintents.SearchState;

/**
 * Callback triggered when user clicks on Clear button
 */
public class CloseClickListener implements View.OnClickListener {
        public final SmartIntentPicker picker;

        public CloseClickListener(SmartIntentPicker picker) {
                this.picker = picker;
        }
        @Override
        public void onClick(View v) {
                // instanceof is false for a null state, so with no state shown the reset is
                // skipped and only the text is cleared.
                if (picker.currentState instanceof SearchState) {
                        ((ChatFragment) picker.host).controller.resetSmartIntent();
                }
                picker.searchInput.setText("");
        }
};
