package app.chat;

/** The conversation list's view type 60: a message of this type is shown by app.chat.messages.ViewHolderFactory's adapter for 60. */
public interface Type60Message {
}
