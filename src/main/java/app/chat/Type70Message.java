package app.chat;

/** The conversation list's view type 70: a message of this type is shown by app.chat.messages.ViewHolderFactory's adapter for 70. */
public interface Type70Message {
}
