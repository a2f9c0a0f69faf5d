package app.chat.messages;

/** What the conversation list reports its actions to: the screen's app.chat.ui.ChatController. */
public interface ChatViewBase {
}
