/*
 * Pushes text from an observable field into the smart intent picker's search input, but only when
 * the picker has state and h_2.m on the new and current text returns false. It then places the
 * cursor at the end.
 */
package app.chat.ui;

import android.widget.EditText;

import app.events.EventListener;
import app.observable.ObservableField;
import app.ui.smartintent.SmartIntentPicker;

public class EditTextSyncListener implements EventListener {
    public final ChatController fragment;

    public EditTextSyncListener(ChatController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(Object o) {
        ObservableField event = (ObservableField) o;
        ChatFragment chatFragment = fragment.navigator;
        String text = event.getText();
        SmartIntentPicker picker = (SmartIntentPicker) chatFragment.smartIntentView;
        if (picker.hasState() && !androidx.appcompat.widget.h_2.m(text, picker.searchInput.getText().toString())) {
            picker.searchInput.setText(text);
            EditText input = picker.searchInput;
            // The selection is moved after the last character so typing continues at the end of
            // the pushed text.
            input.setSelection(input.getText().length());
        }
    }
}
