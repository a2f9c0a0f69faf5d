package app.events;

/** Whether the conversation's jump-to-latest button shows, and whether messages came in below. */
public class JumpButtonEvent extends EventSource {
    public boolean visible;
    public boolean hasNew;

    public void set(boolean visible, boolean hasNew) {
        if (this.visible != visible || this.hasNew != hasNew) {
            this.visible = visible;
            this.hasNew = hasNew;
            notifyChange(this);
        }
    }
}
