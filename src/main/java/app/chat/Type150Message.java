package app.chat;

/** The conversation list's view type 150: a message of this type is shown by app.chat.messages.ViewHolderFactory's adapter for 150. */
public interface Type150Message {
}
