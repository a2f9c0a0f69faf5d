/*
 * Copies an observable field's text into the navigator's message input and puts the cursor after
 * the last character.
 */
package app.chat.ui;

import app.events.EventListener;
import app.observable.ObservableField;

public class InputTextSyncListener implements EventListener {
    public final ChatController host;

    public InputTextSyncListener(ChatController host) {
        this.host = host;
    }

    @Override
    public void onEvent(Object o) {
        ObservableField event = (ObservableField) o;
        host.navigator.messageInput.setText(event.getText());
        // The length is read back from the input after setText, so the cursor lands at the end of
        // the new text.
        host.navigator.messageInput.setSelection(host.navigator.messageInput.getText().length());
    }
}
