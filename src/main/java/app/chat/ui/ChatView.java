/*
 * A marker interface that adds nothing to ChatViewBase; chat screens are referred to through it.
 */
package app.chat.ui;

import app.chat.messages.ChatViewBase;

public interface ChatView extends ChatViewBase {
}
