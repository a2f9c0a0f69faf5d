package o8;

import java.util.List;

import app.chat.ChatMessage;

/**
 * The messages that a conversation had before a merge, and the ones the merge added and updated.
 */
public class MergeResult {
    public final List<ChatMessage> previous;
    public final List<ChatMessage> added;
    public final List<ChatMessage> updated;

    public MergeResult(List<ChatMessage> previous, List<ChatMessage> added, List<ChatMessage> updated) {
        this.previous = previous;
        this.added = added;
        this.updated = updated;
    }
}
