package app.model;

/**
 * The header of a conversation: its title, when it was updated, and the kind of its options.
 */
public class Header {
    public final String title;
    public final long updatedAt;
    public final int optionType;

    public Header(String title, long updatedAt, int optionType) {
        this.title = title;
        this.updatedAt = updatedAt;
        this.optionType = optionType;
    }
}
