package app.chat.ui;

/**
 * The screen that the new-conversation form's view belongs to.
 */
public interface LoginRequester {
}
