package app.chat.ui;

import android.view.View;

import app.bus.EventBus;
import app.chat.ChatMessage;
import app.chat.ConversationMessage;
import conversation.ConversationController;
import conversation.SendMessageTask;

public class IssueClickListener implements View.OnClickListener {

    public final AppNavigator navigator;

    public IssueClickListener(AppNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onClick(View view) {
        ChatController controller = (ChatController) navigator.controller;
        ConversationController conversationController = controller.conversationController;
        // Pending input is flushed first, so currentMessage is up to date before the check.
        conversationController.flushPending();
        ChatMessage currentMessage = conversationController.currentMessage;
        // Only a ConversationMessage is sent; any other message sends nothing, but the reply hint
        // is still hidden.
        if (currentMessage instanceof ConversationMessage) {
            conversationController.hideKeyboard();
            conversationController.resetInput();
            EventBus bus = conversationController.eventBus;
            SendMessageTask task = new SendMessageTask(conversationController, currentMessage);
            bus.asyncExecutor.submit(task).execute();
        }
        ((AppNavigator) conversationController.ui).hideReplyHint();
    }
}
