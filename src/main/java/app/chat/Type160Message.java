package app.chat;

/** The conversation list's view type 160: a message of this type is shown by app.chat.messages.ViewHolderFactory's adapter for 160. */
public interface Type160Message {
}
