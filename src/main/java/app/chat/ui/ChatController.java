package app.chat.ui;

import android.os.Bundle;

import app.chat.AbstractAttachment;
import app.chat.OptionMessage;
import app.chat.SurveyMessage;
import app.chat.messages.ChatViewBase;
import com.helpshift.R;
import conversation.ConversationController;
import flow.ChatBundleHolder;

/** What the conversation list reports to: the screen (navigator) and its view-model. */
public class ChatController implements ChatViewBase, ChatScrollListener.ScrollCallback {
    public final ConversationController conversationController;
    public final ChatFragment navigator;
    private ChatBundleHolder supportController;
    /** The kind of file that the user picked to attach last (1 image, 2 video, 3 any other), and the message that it answers (none). */
    public int attachmentType;
    public String refersId;

    public ChatController(ConversationController conversationController, ChatFragment navigator) {
        this.conversationController = conversationController;
        this.navigator = navigator;
    }

    /** A tap on an agent's attachment or image: it is downloaded, or opened once it is. */
    public void handleAttachmentClick(boolean startDownload, AbstractAttachment message) {
        if (message instanceof SurveyMessage) {
            ((SurveyMessage) message).fetchResult(conversationController);
        } else if (message instanceof OptionMessage) {
            ((OptionMessage) message).loadOptions(conversationController);
        }
    }

    /** The support flow that the conversation screen is in: it shows an FAQ that an agent suggested. */
    public ChatBundleHolder getSupportController() {
        if (supportController == null) {
            supportController = new ChatBundleHolder(navigator.getContext(), new Bundle(), navigator.getParentFragmentManager());
        }
        return supportController;
    }

    /** The screen that picks the file to attach: the conversation's own. */
    public ChatFragment getAttachmentFragment() {
        return navigator;
    }

    /**
     * Shows the conversation again, with what the support server has now; once it has ended ("New
     * conversation"), the flow shows the form that starts a new one, as the support screen does
     * when no conversation is open.
     */
    public void restart(Object arguments, boolean reload) {
        if (conversationController.conversationManager.getOpenConversation() == null) {
            navigator.getParentFragmentManager().beginTransaction().replace(R.id.flow_fragment_container, new SearchFragment()).commit();
        } else if (reload) {
            conversationController.fetchMessages();
        }
    }
}
