package app.chat;

/** The conversation list's view type 170: a message of this type is shown by app.chat.messages.ViewHolderFactory's adapter for 170. */
public interface Type170Message {
}
