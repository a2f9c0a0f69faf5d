/*
 * Click handler that only requests the expanded state from the picker's bottom sheet behavior,
 * without switching content as CollapseClickListener does.
 */
package app.ui.smartintent;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class ExpandClickListener implements View.OnClickListener{
        public final SmartIntentPicker picker;

        public ExpandClickListener(SmartIntentPicker picker) {
                this.picker = picker;
        }

        @Override
        public void onClick(View view) {
                picker.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
};
