package storage;

/**
 * Keeps what the user typed in a support screen's box and has not sent yet, by the box's kind (1
 * the new-conversation form's message), so that it is there again when the screen opens.
 */
public interface DraftStorage {
    void saveDraftMessage(String text, int kind);

    String getDraftMessage(int kind);
}
