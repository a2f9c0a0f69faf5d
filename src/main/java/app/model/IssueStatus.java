package app.model;

/** Where a conversation of the message list stands, as far as the list shows it. */
public enum IssueStatus {
    UNKNOWN,
    OPEN,
    REJECTED
}
