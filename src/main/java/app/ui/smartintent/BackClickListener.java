package app.ui.smartintent;

import app.chat.ui.ChatFragment;

import android.view.View;

/**
 * A click sends the current reply through the ChatFragment host.
 */
public class BackClickListener implements View.OnClickListener {
        public final SmartIntentPicker picker;

        public BackClickListener(SmartIntentPicker picker) {
                this.picker = picker;
        }

        @Override
        public void onClick(View v) {
                ((ChatFragment) picker.host).sendReply();
        }
}
