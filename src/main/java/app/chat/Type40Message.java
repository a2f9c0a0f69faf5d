package app.chat;

/** The conversation list's view type 40: a message of this type is shown by app.chat.messages.ViewHolderFactory's adapter for 40. */
public interface Type40Message {
}
