package app.chat;

/** The conversation list's view type 20: a message of this type is shown by app.chat.messages.ViewHolderFactory's adapter for 20. */
public interface Type20Message {
}
