package app.observable;

import app.events.EventSource;

/**
 * A text field of the new-conversation form: its text, whether it must be filled, and the code of
 * its error (0 when it is valid).
 */
public class ObservableField extends EventSource {
    private String text = "";
    public int error;
    public boolean required;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }
}
