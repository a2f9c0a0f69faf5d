package domain;

import app.model.IssueStatus;

/**
 * What the message list knows of one conversation that it shows: its row id, its position among
 * the shown conversations, whether its messages are hidden, whether its user is anonymous, the
 * user's name and its status.
 */
public class IssueRecord {
    public final Long id;
    public final Integer position;
    public final boolean hidden;
    public final boolean anonymous;
    public final String name;
    public final IssueStatus status;

    public IssueRecord(Long id, Integer position, boolean hidden, boolean anonymous, String name, IssueStatus status) {
        this.id = id;
        this.position = position;
        this.hidden = hidden;
        this.anonymous = anonymous;
        this.name = name;
        this.status = status;
    }
}
