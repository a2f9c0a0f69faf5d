/*
 * Reacts to the picker bottom sheet moving. On settling expanded it notifies the smart intent
 * controller. On settling collapsed it drops ExpandedState from the controller's state stack and
 * re-renders the new top state if it is an OptionsState. While sliding it hides the collapsed
 * header, switches between picker view and search bar around offset 0.3, and darkens the overlay
 * in step with the offset.
 */
package app.ui.smartintent;

import app.chat.ui.ChatFragment;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.helpshift.util.g_2;
import com.helpshift.util.m_2;

import conversation.ConversationController;
import conversation.SmartIntentController;
import androidx.core.graphics.ColorUtils;
import logging.ActivityUtils;
import smartintents.ExpandedState;
import smartintents.OptionsState;
import smartintents.SearchResultsState;
import smartintents.SmartIntentState;

/**
 * Callback triggered when bottom sheet state is changed {@link BottomSheetBehavior.BottomSheetCallback}.
 */
public class PickerSheetCallback extends BottomSheetBehavior.BottomSheetCallback {

    public final SmartIntentPicker picker;

    public PickerSheetCallback(SmartIntentPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        SmartIntentPicker view = picker;
        // Only expanded and collapsed are handled; dragging, settling and other states fall
        // through with no effect.
        switch (newState) {
            case BottomSheetBehavior.STATE_EXPANDED:
                SmartIntentController controller = ((ChatFragment) view.host).controller.smartIntentController;
                controller.onBottomSheetExpanded();
                break;
            case BottomSheetBehavior.STATE_COLLAPSED:
                controller = ((ChatFragment) view.host).controller.smartIntentController;
                ActivityUtils.log("Helpshift_SmartVM", "Smart intent bottom sheet state changed to collapsed mode", null, null);
                // The expanded marker is removed before reading currentState, so the check below
                // sees the state left underneath it.
                controller.stateStack.removeStateType(ExpandedState.class);
                SmartIntentState state = controller.stateStack.currentState();
                // Only an OptionsState is re-rendered; any other remaining state is left as it is.
                if (state instanceof OptionsState) {
                    ((ConversationController) controller.renderer).renderState(state);
                }
                break;
        }
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        SmartIntentPicker picker = this.picker;
        // Above 0.1 the collapsed header is hidden; nothing here makes it visible again when the
        // offset drops.
        if (slideOffset > 0.1) {
            picker.collapsedHeader.setVisibility(View.INVISIBLE);
        }

        // Above 0.3 the sheet shows picker content, and at or below 0.3 it falls back to the
        // search bar; for example an offset of 0.2 shows the search bar.
        if (slideOffset > 0.3) {
            if (picker.currentState instanceof SearchResultsState) {
                // For search results the container swap is done inline, with an arrow angle of -90
                // or 90 chosen by m_2.b where showPickerView passes 0.
                if (!(m_2.a(picker.pickerContainer) && m_2.c(picker.inputContainer))) {
                    g_2.a(picker.pickerContainer, 0);
                    g_2.b(picker.inputContainer, 0);
                    g_2.c(picker.arrowIcon, 100, m_2.b(picker.inputContainer) ? -90 : 90);
                }
            } else {
                picker.showPickerView();
            }
        } else {
            picker.showSearchBar();
        }
        // blendARGB with ratio slideOffset fades from transparent to black: at 0.5 the overlay is
        // about half-opaque black, and at 1.0 it is fully black.
        picker.overlayView.setBackgroundColor(ColorUtils.blendARGB(Color.TRANSPARENT, Color.BLACK, slideOffset));
    }
}
