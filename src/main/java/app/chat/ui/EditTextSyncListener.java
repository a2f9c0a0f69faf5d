package app.chat.ui;

import android.widget.EditText;

import app.state.EventListener;
import app.state.TextChangeEvent;
import app.ui.smartintent.SmartIntentPicker;

/**
 * Copies text events into the smart-intent picker's input, only while the picker is visible.
 */
public class EditTextSyncListener implements EventListener {
    public final ChatScreen fragment;

    public EditTextSyncListener(ChatScreen fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(Object o) {
        TextChangeEvent event = (TextChangeEvent) o;
        ChatFragment chatFragment = fragment.fragment;
        String text = event.text;
        SmartIntentPicker picker = (SmartIntentPicker) chatFragment.smartIntentView;
        // The input is set only when h_2.m returns false for the event text and the current input.
        if (picker.isVisible() && !androidx.appcompat.widget.h_2.m(text, picker.input.getText().toString())) {
            picker.input.setText(text);
            EditText input = picker.input;
            // After the text is replaced, the cursor moves to the end.
            input.setSelection(input.getText().length());
        }
    }
}
