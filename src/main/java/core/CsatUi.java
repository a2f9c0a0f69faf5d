package core;

/** The screen that a conversation's view-model shows itself on (app.chat.ui.ChatFragment). */
public interface CsatUi {
}
