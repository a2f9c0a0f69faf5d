package app.chat;

/** The conversation list's view type 80: a message of this type is shown by app.chat.messages.ViewHolderFactory's adapter for 80. */
public interface Type80Message {
}
