package app.chat;

/** The conversation list's view type 10: a message of this type is shown by app.chat.messages.ViewHolderFactory's adapter for 10. */
public interface Type10Message {
}
