package app.events;

/**
 * Whether a part of a support screen is visible (or, for a button, enabled).
 */
public class AttachmentEvent extends EventSource {
    public boolean visible;

    public AttachmentEvent(boolean visible) {
        this.visible = visible;
    }

    public void setValue(boolean visible) {
        this.visible = visible;
        notifyChange(this);
    }
}
