package app.chat.ui;

import app.state.EventListener;
import app.state.TextChangeEvent;

public class InputTextSyncListener implements EventListener {
    public final ChatScreen host;

    public InputTextSyncListener(ChatScreen host) {
        this.host = host;
    }

    @Override
    public void onEvent(Object o) {
        TextChangeEvent event = (TextChangeEvent) o;
        // Replaces the message input with the event text and puts the cursor at its end.
        host.fragment.messageInput.setText(event.text);
        host.fragment.messageInput.setSelection(host.fragment.messageInput.getText().length());
    }
}
