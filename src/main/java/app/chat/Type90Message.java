package app.chat;

/** The conversation list's view type 90: a message of this type is shown by app.chat.messages.ViewHolderFactory's adapter for 90. */
public interface Type90Message {
}
