/*
 * Tapping the header switches the sheet content to the picker view and then requests expansion,
 * the same two steps CollapseClickListener performs.
 */
package app.ui.smartintent;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
* Shows the picker view and expands the bottom sheet.
*/
public class HeaderClickListener implements View.OnClickListener {
        public final SmartIntentPicker picker;

        public HeaderClickListener(SmartIntentPicker picker) {
                this.picker = picker;
        }
        @Override
        public void onClick(View v) {
                SmartIntentPicker view = this.picker;
                view.showPickerView();
                view.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
};
