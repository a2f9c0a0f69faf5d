package app.chat;

/** The conversation list's view type 30: a message of this type is shown by app.chat.messages.ViewHolderFactory's adapter for 30. */
public interface Type30Message {
}
