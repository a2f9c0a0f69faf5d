package app.chat;

/** The conversation list's view type 120: a message of this type is shown by app.chat.messages.ViewHolderFactory's adapter for 120. */
public interface Type120Message {
}
