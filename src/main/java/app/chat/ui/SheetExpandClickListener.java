/*
 * On tap, fully expands the chat fragment's bottom sheet by setting its behavior to
 * STATE_EXPANDED.
 */
package app.chat.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SheetExpandClickListener implements View.OnClickListener {

    public final ChatFragment navigator;

    public SheetExpandClickListener(ChatFragment navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onClick(View view) {
        navigator.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
