/*
 * Ties search field focus to the sheet: gaining focus expands the bottom sheet, and losing it
 * hides the soft keyboard.
 */
package app.ui.smartintent;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Expands the bottom sheet on focus and hides the keyboard when focus is lost.
 */
public class FocusListener implements View.OnFocusChangeListener{
        public final SmartIntentPicker picker;

        public FocusListener(SmartIntentPicker picker) {
                this.picker = picker;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
                SmartIntentPicker smartIntentPicker = this.picker;
                if (hasFocus) {
                        smartIntentPicker.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                        // hideKeyboard skips the call while searchInput is null, so a focus loss
                        // before the views are assigned does nothing.
                        smartIntentPicker.hideKeyboard();
                }
        }
};
