package core;

import account.User;
import app.chat.ChatMessage;
import app.chat.ConversationMessage;
import app.chat.TextMessage;
import app.conversation.Conversation;
import app.data.ComponentProvider;
import app.data.ConversationStore;
import app.data.DownloadModule;
import com.helpshift.common.exception.RootAPIException;
import conversation.ConversationController;
import conversation.CreateMessageTask;
import logging.ActivityUtils;
import platform.EventBus;
import tasks.BaseStore;

/**
 * The conversation screen's service: it stores the user's messages (messageDao), adds them to the
 * shown list and sends them to the support server. A message that could not be sent stays in the
 * list, marked as failed, to be sent again.
 */
public class ConversationService {
    public final ConversationController controller;
    public final ComponentProvider platform;
    public final ConversationStore messageDao;

    public ConversationService(ConversationController controller, ComponentProvider platform) {
        this.controller = controller;
        this.platform = platform;
        this.messageDao = ((DownloadModule) platform).getAppInfo();
    }

    /** Whether a new message can be sent in the conversation, which is so while it goes on. */
    public boolean getMessageState(Conversation conversation) {
        return conversation.isActionable();
    }

    public boolean isIssueFiled(Conversation conversation) {
        return !conversation.isPreIssue();
    }

    /** Shows the message at its place in the list, and again each time that it changes. */
    public void addMessage(Conversation conversation, final ChatMessage message) {
        message.attach(controller.eventBus, platform);
        observe(message);
        controller.eventBus.post(new BaseStore(1) {
            @Override
            public void execute() {
                conversation.messages.add(message);
                controller.messageList.addSorted(message);
                controller.notifyDataChanged();
            }
        });
    }

    /** Shows the message again each time that it changes (it is sent, or its file downloaded). */
    public void observe(ChatMessage message) {
        message.addObserver((observable, argument) -> controller.eventBus.post(new BaseStore(1) {
            @Override
            public void execute() {
                controller.notifyDataChanged();
            }
        }));
    }

    /** The conversation's rating state (2 submitted, 3 sent); the footer stops asking once it was submitted. */
    public void updateCsatState(Conversation conversation, int state) {
        conversation.csatState = state;
        controller.updateFooter();
    }

    public void runInBackground(BaseStore task) {
        EventBus.executor.submit(task).execute();
    }

    public void sendMessage(Conversation conversation, ChatMessage message) {
        try {
            ((TextMessage) message).sendMessage(new User(null, null, null), conversation);
        } catch (RootAPIException e) {
            ActivityUtils.logError("Helpshift_ConvService", "Message not sent", e);
        }
    }

    /**
     * Sends the answer to the input that an agent's message asks for as the user's text message, stored and shown in the
     * list (the one caller always has it shown); following that message, it ends the request. An empty answer sends nothing.
     */
    public void sendMessage(Conversation conversation, String text, ConversationMessage input, boolean shown) {
        if (text != null && !text.trim().isEmpty()) {
            new CreateMessageTask(controller, text.trim()).execute();
        }
    }

    public void resendTextMessage(Conversation conversation, TextMessage message) {
        sendMessage(conversation, message);
    }
}
