package app.chat;

import app.conversation.Conversation;
import app.data.ComponentProvider;
import service.ActionRetryCallback;

/** A message of the user that answers an action (a confirmation, a review): one that failed is sent again. */
public interface ActionMessage {
    void retryAction(ComponentProvider platform, Conversation conversation, ActionRetryCallback callback);
}
