/*
 * Keeps the fragment's sheet views in step with its bottom sheet by calling showSheet or hideSheet
 * from the slide and state callbacks.
 */
package app.chat.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final ChatFragment fragment;

    public BottomSheetStateCallback(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
        // While settling, an offset past half calls showSheet early and anything at or below half
        // calls hideSheet; outside settling, a slide changes nothing.
        if (slideOffset > 0.5 && fragment.behavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
            ChatFragment.showSheet(fragment);
        } else if (fragment.behavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
            ChatFragment.hideSheet(fragment);
        }
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        // Only the two settled states act here; dragging and other states are ignored.
        if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
            ChatFragment.hideSheet(fragment);
        } else if (BottomSheetBehavior.STATE_EXPANDED == newState) {
            ChatFragment.showSheet(fragment);
        }
    }
}
