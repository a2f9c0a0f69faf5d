package app.ui.smartintent;

import app.chat.ui.ChatScreen;

import android.view.View;

/**
 * A click sends the current reply through the ChatScreen host.
 */
public class BackClickListener implements View.OnClickListener {
        public final SmartIntentPicker picker;

        public BackClickListener(SmartIntentPicker picker) {
                this.picker = picker;
        }

        @Override
        public void onClick(View v) {
                ((ChatScreen)picker.host).sendReply();
        }
}
