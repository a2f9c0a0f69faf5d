/*
 * Renders the smart intent bottom sheet and relays user actions back through the ChatFragment
 * host. Views, animations and the adapter are public fields that must be assigned before the show
 * methods run, since only hideKeyboard and hideBottomSheet check for null. showOptions fills the
 * list and collapses the sheet, showSearchBar and showPickerView swap which of the picker and
 * input containers is shown, and hideBottomSheet clears currentState and removes the fragment's
 * sheet container. The listener classes read currentState to decide whether to reset or clear
 * input.
 */
package app.ui.smartintent;

import app.chat.ui.ChatFragment;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.helpshift.R;
import com.helpshift.support.conversations.smartintent.SmartIntentBottomSheetBehavior;
import com.helpshift.util.g_2;
import com.helpshift.util.m_2;
import com.helpshift.util.r_2;

import java.util.ArrayList;

import logging.ActivityUtils;
import renderers.SmartIntentRenderer;
import smartintents.OptionsState;
import smartintents.SmartIntentState;
import ui.fragments.HideSheetAnimation;
import app.util.ColorUtils;
import app.util.InputMethodUtils;

/**
 * Class to render picker bottom sheet.
 */
public class SmartIntentPicker implements SmartIntentRenderer, SmartIntentAdapter.ItemClickListener {

    /**
     * Every use casts this to ChatFragment to reach its controller or fragment methods, so the
     * host must be a ChatFragment.
     */
    public SmartIntentHost host;
    /**
     * Used to resolve strings and theme attributes and to hide the keyboard.
     */
    public Context context;

    /* View Components */
    public View bottomSheetView;
    public ImageButton closeButton;
    public ImageButton sendButton;
    public EditText searchInput;
    public View pickerContainer;
    public View inputContainer;
    public TextView titleText;
    public TextView subtitleText;
    public View collapsedHeader;
    public RecyclerView optionsList;
    public ImageView arrowIcon;
    public ImageView searchIcon;
    public ImageView headerIcon;
    public View overlayView;
    public View toolbarView;
    public TextView emptyText;
    public TextView noResultsText;
    public ImageView expandIcon;

    /* Layout animations for the options list */
    public LayoutAnimationController enterAnimation;
    /**
     * Set by optionsBackClickListener before a reset, while ItemClickAction sets enterAnimation
     * after a selection.
     */
    public LayoutAnimationController exitAnimation;

    public SmartIntentAdapter adapter;

    public Animation hideAnimation;
    /**
     * Null means nothing is shown; hideBottomSheet sets it to null and hasState tests it.
     */
    public SmartIntentState currentState;
    /**
     * Chooses the value showOptions writes to behavior.Q: true writes false, false writes true.
     */
    public boolean collapsible;

    /**
     * Going back from an options level sets the exit animation before asking the controller to
     * reset the smart intent flow.
     */
    public View.OnClickListener optionsBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SmartIntentPicker picker = SmartIntentPicker.this;
            picker.optionsList.setLayoutAnimation(picker.exitAnimation);
            ((ChatFragment) SmartIntentPicker.this.host).controller.resetSmartIntent();
        }
    };

    /**
     * Switches back to the search bar before collapsing, the reverse of CollapseClickListener,
     * which shows the picker before expanding.
     */
    public View.OnClickListener collapseSheetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SmartIntentPicker picker = SmartIntentPicker.this;
            picker.showSearchBar();
            picker.getBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    };

    /**
     * Only stores its collaborators; views, adapter and animations are assigned later through the
     * public fields.
     */
    public SmartIntentPicker(Context context, SmartIntentHost host, boolean collapsible) {
        this.context = context;
        this.host = host;
        this.collapsible = collapsible;
    }

    /**
     * Shows the picker view with the options of the given state.
     *
     * @param optionsState state with title, hint and options
     */
    public final void showOptions(OptionsState optionsState) {
        // The keyboard and the input row are hidden first so the options list takes the sheet.
        hideKeyboard();
        inputContainer.setVisibility(View.GONE);
        pickerContainer.setVisibility(View.VISIBLE);
        titleText.setText(optionsState.title);
        g_2.b(collapsedHeader, 0);
        // titleText and subtitleText both receive optionsState.title.
        subtitleText.setText(optionsState.title);
        optionsList.setVisibility(View.VISIBLE);
        SmartIntentAdapter adapter = this.adapter;
        // Copying first matters if adapter.intents and optionsState.intents are the same list:
        // clearing before copying would empty both.
        ArrayList options = new ArrayList<>(optionsState.intents);
        adapter.intents.clear();
        adapter.intents.addAll(options);
        // notifyDataSetChanged rebinds every row, because the refill is not diffed.
        adapter.notifyDataSetChanged();
        searchInput.setHint(optionsState.hint);
        SmartIntentBottomSheetBehavior behavior = getBehavior();
        // Collapses only when not already collapsed, so a repeat call does not request the same
        // state again.
        if (behavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        r_2.d(context, headerIcon.getDrawable(), android.R.attr.textColorPrimary);
        if (collapsible) {
            behavior.Q = false;
        } else {
            behavior.Q = true;
        }
        // The header's accessibility text is built from a string resource with the state title as
        // its argument.
        String voiceOverText = context.getResources().getString(R.string.hs__picker_options_expand_header_voice_over, optionsState.title);
        pickerContainer.setContentDescription(voiceOverText);
    }

    /**
     * Slides up/down search bar
     */
    public final void showSearchBar() {
        // Returns early when m_2.c holds for pickerContainer and m_2.a for inputContainer, so the
        // swap is not repeated.
        if (m_2.c(pickerContainer) && m_2.a(inputContainer)) {
            return;
        }

        g_2.b(pickerContainer, 0);
        g_2.a(inputContainer, 0);
    }

    /**
     * Disables the send button.
     */
    public final void disableSendButton() {
        sendButton.setEnabled(false);
        // The disabled alpha comes from a theme attribute, so the disabled look follows the host
        // theme.
        int disabledAlpha = ColorUtils.resolveAttr(context, R.attr.hs__reply_button_disabled_alpha);
        sendButton.setImageAlpha(disabledAlpha);
        ColorUtils.applyTint(context, sendButton.getDrawable(), false);
    }

    /**
     * Clears the current state and hides the bottom sheet container of the chat fragment.
     */
    public void hideBottomSheet(boolean isAnimated) {
        // Cleared before any view work, so hasState is false even if the container was already
        // gone.
        currentState = null;
        // The sheet's own animation runs only when requested and when both the view and the
        // animation exist.
        if (isAnimated && bottomSheetView != null) {
            if (hideAnimation != null) {
                bottomSheetView.startAnimation(hideAnimation);
            }
        }
        ChatFragment chatFragment = (ChatFragment) host;
        // Guards against repeated calls: the container is emptied and hidden, and the content
        // layout animated, only while it is still visible.
        if (chatFragment.bottomSheetContainer.getVisibility() != View.GONE) {
            ActivityUtils.log("Helpshift_SupportFrag", "hideBottomSheetViewContainer called", null, null);
            chatFragment.bottomSheetContainer.removeAllViews();
            chatFragment.bottomSheetContainer.setVisibility(View.GONE);
            // After the container is gone, the fragment's content layout is animated over 300 ms.
            HideSheetAnimation sheetHideAnimation = new HideSheetAnimation(chatFragment, chatFragment.contentLayout, 0);
            sheetHideAnimation.setDuration(300);
            chatFragment.contentLayout.startAnimation(sheetHideAnimation);
        }
    }

    /**
     * Shows picker view.
     */
    public final void showPickerView() {
        // Returns early when m_2.a holds for pickerContainer and m_2.c for inputContainer, the
        // reverse of the check in showSearchBar.
        if (m_2.a(pickerContainer) && m_2.c(inputContainer)) {
            return;
        }

        g_2.a(pickerContainer, 0);
        g_2.b(inputContainer, 0);
        // g_2.c gets arrowIcon, 100 and angle 0; in the search results case PickerSheetCallback
        // passes -90 or 90 instead.
        g_2.c(arrowIcon, 100, 0);
    }

    /**
     * Returns the bottomSheetView behavior.
     *
     * @return instance of {@link BottomSheetBehavior}
     */
    public SmartIntentBottomSheetBehavior getBehavior() {
        // BottomSheetBehavior.from throws if bottomSheetView has no bottom sheet behavior, and the
        // cast throws unless that behavior is a SmartIntentBottomSheetBehavior.
        return (SmartIntentBottomSheetBehavior) BottomSheetBehavior.from(bottomSheetView);
    }

    /**
     * Method to hide keyboard
     */
    public final void hideKeyboard() {
        // While searchInput is null nothing happens.
        if (searchInput != null) {
            InputMethodUtils.hideKeyboard(context, searchInput);
        }
    }

    /**
     * False after hideBottomSheet until currentState is assigned again.
     */
    public final boolean hasState() {
        return currentState != null;
    }
}
