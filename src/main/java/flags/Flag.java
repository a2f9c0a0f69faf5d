package flags;

import app.events.EventSource;

/** A yes-or-no of a support screen's model that its view follows (shown, hinted, busy). */
public class Flag extends EventSource {
    public boolean value;

    public void set(boolean value) {
        this.value = value;
        notifyChange(this);
    }
}
