package app.chat;

/** The conversation list's view type 220: a message of this type is shown by app.chat.messages.ViewHolderFactory's adapter for 220. */
public interface Type220Message {
}
