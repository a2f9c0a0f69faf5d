package app.state;

import app.events.EventSource;

/** Whether the conversation's list is scrolled away from its last message (active). */
public class ScrollStateHolder extends EventSource {
    public boolean active;

    public void notifyChanged(Object event) {
        notifyChange(event);
    }

    public void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            notifyChanged(this);
        }
    }
}
