/*
 * Handles a tap on the reply action button. Pending input is flushed; if the current message is a
 * ConversationMessage, the keyboard is hidden, the input is reset, and a SendMessageTask for that
 * message is submitted and executed. The reply hint is hidden on every tap, whether or not a
 * message is sent.
 */
package app.chat.ui;

import android.view.View;

import platform.EventBus;
import app.chat.ChatMessage;
import app.chat.ConversationMessage;
import conversation.ConversationController;
import conversation.SendMessageTask;

public class IssueClickListener implements View.OnClickListener {

    public final ChatFragment navigator;

    public IssueClickListener(ChatFragment navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onClick(View view) {
        ConversationController conversationController = navigator.controller;
        conversationController.flushPending();
        ChatMessage currentMessage = conversationController.currentMessage;
        if (currentMessage instanceof ConversationMessage) {
            conversationController.hideKeyboard();
            conversationController.resetInput();
            EventBus bus = conversationController.eventBus;
            SendMessageTask task = new SendMessageTask(conversationController, currentMessage);
            EventBus.executor.submit(task).execute();
        }
        ((ChatFragment) conversationController.ui).hideReplyHint();
    }
}
