package app.observable;

import app.events.EventSource;
import app.model.Payload;

/**
 * The file attached to the new-conversation form, and whether one can be attached.
 */
public class AttachmentField extends EventSource {
    public boolean enabled = true;
    public Payload payload;

    /** The attached file's path, or null. */
    public String getValue() {
        return payload == null ? null : payload.filePath;
    }
}
