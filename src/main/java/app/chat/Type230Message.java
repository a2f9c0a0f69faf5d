package app.chat;

/** The conversation list's view type 230: a message of this type is shown by app.chat.messages.ViewHolderFactory's adapter for 230. */
public interface Type230Message {
}
