/*
 * Expands the smart intent bottom sheet on click and never collapses it, whatever its current
 * state.
 */
package app.chat.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class ToggleListClickListener implements View.OnClickListener {
    public final ChatController host;

    public ToggleListClickListener(ChatController host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.navigator.smartIntentView.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
