package app.events;

/**
 * Whether a part of a support screen is visible (or, for a button, enabled).
 */
public class AttachmentEvent extends EventSource {
    public boolean visible;
    /** For a button: whether it can be tapped. */
    public boolean enabled = true;

    public AttachmentEvent(boolean visible) {
        this.visible = visible;
    }

    public void setValue(boolean visible) {
        this.visible = visible;
        notifyChange(this);
    }
}
