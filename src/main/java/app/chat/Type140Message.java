package app.chat;

/** The conversation list's view type 140: a message of this type is shown by app.chat.messages.ViewHolderFactory's adapter for 140. */
public interface Type140Message {
}
