package app.chat;

/** The conversation list's view type 130: a message of this type is shown by app.chat.messages.ViewHolderFactory's adapter for 130. */
public interface Type130Message {
}
