package app.chat.ui;

/**
 * Hears what the user does on an FAQ's screen.
 */
public interface QuestionListener {
}
