/*
 * On a click, resets the smart intent flow through the ChatFragment controller, then empties the
 * search box only when the picker's current state asks for it.
 */
package app.ui.smartintent;

import app.chat.ui.ChatFragment;

import android.view.View;

/**
 * Callback when user clicks on clear button.
 */
public class ClearClickListener implements View.OnClickListener {
        public final SmartIntentPicker picker;

        public ClearClickListener(SmartIntentPicker picker) {
                this.picker = picker;
        }
        @Override
        public void onClick(View v) {
                ((ChatFragment) picker.host).controller.resetSmartIntent();
                if (picker.currentState.shouldClearInput) {
                        picker.searchInput.setText("");
                }
        }
};
