package app.chat;

/** The conversation list's view type 50: a message of this type is shown by app.chat.messages.ViewHolderFactory's adapter for 50. */
public interface Type50Message {
}
