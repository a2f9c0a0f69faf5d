package model;

/**
 * An action card of an agent's message: its title, its image (where it is served, conversationType,
 * and where it was downloaded to, uri; timeout when a file downloaded before is not reused) and
 * its button.
 */
public class ConversationInfo {
    public final String title;
    public final String conversationType;
    public String uri;
    public final boolean timeout;
    public final CardAction action;

    public ConversationInfo(String title, String conversationType, String uri, boolean timeout, CardAction action) {
        this.title = title;
        this.conversationType = conversationType;
        this.uri = uri;
        this.timeout = timeout;
        this.action = action;
    }

    public ConversationInfo(ConversationInfo other) {
        this(other.title, other.conversationType, other.uri, other.timeout, other.action);
    }
}
