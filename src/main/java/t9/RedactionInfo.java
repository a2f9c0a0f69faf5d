package t9;

/**
 * That a user's data is to be redacted, and of which type.
 */
public class RedactionInfo {
    public final long userLocalId;
    public final int redactionType;

    public RedactionInfo(long userLocalId, int redactionType) {
        this.userLocalId = userLocalId;
        this.redactionType = redactionType;
    }
}
