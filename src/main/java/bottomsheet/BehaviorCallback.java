/*
 * Relays one BottomSheetBehavior's state changes and slide offsets to every callback in the
 * sheet's callbacks list, in list order, with the same view and values.
 */
package bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** Hands the behavior's reports on to each of the sheet's callbacks. */
public class BehaviorCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final BottomSheet sheet;

    public BehaviorCallback(BottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        // The list is read at each report, so a callback added after registration still hears
        // later reports.
        for (BottomSheetBehavior.BottomSheetCallback callback : sheet.callbacks) {
            callback.onStateChanged(bottomSheet, newState);
        }
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
        for (BottomSheetBehavior.BottomSheetCallback callback : sheet.callbacks) {
            callback.onSlide(bottomSheet, slideOffset);
        }
    }
}
