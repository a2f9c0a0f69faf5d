package app.chat;

/** The conversation list's view type 210: a message of this type is shown by app.chat.messages.ViewHolderFactory's adapter for 210. */
public interface Type210Message {
}
