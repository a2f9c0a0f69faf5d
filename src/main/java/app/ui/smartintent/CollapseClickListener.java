/*
 * Click handler that first switches the sheet content to the picker view and then asks the bottom
 * sheet behavior to expand, the same two steps HeaderClickListener takes.
 */
package app.ui.smartintent;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Shows the picker view and expands the bottom sheet.
 */
public class CollapseClickListener implements View.OnClickListener {
        public final SmartIntentPicker picker;

        public CollapseClickListener(SmartIntentPicker picker) {
                this.picker = picker;
        }
        @Override
        public void onClick(View v) {
                SmartIntentPicker view = this.picker;
                view.showPickerView();
                view.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
}
