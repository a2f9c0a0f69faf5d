/*
 * Holds an accepted app review and sends it to the server for the conversation's issue. process
 * starts from the user's request parameters and adds the body, the fixed type "ar" and refers. It
 * posts them to the issue route through execute, then parses the reply with MessageFactory. The
 * server's copy supplies the base fields, refers and messageId, and the message is then saved
 * through the provider's app info. copy and duplicate both use the copy constructor, so refers is
 * kept in copies.
 */
package app.chat;

import androidx.appcompat.widget.h_2;
import account.User;
import app.conversation.Conversation;
import base.ConversationInfo;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.exception.a_2;
import app.data.DownloadModule;
import app.data.MessageFactory;
import files.FileUtils;
import java.util.Map;
import responses.Response;
import search.SearchItem;

public class AcceptedReviewMessage extends AbstractSender {
    /**
     * Sent as the "refers" parameter; after a successful send it is replaced by the value the
     * server returns.
     */
    public String refers;

    public AcceptedReviewMessage(String text, String createdAt, long timestamp, Endpoint sender, String refers, int state) {
        // Passes false and type code 3 to the base sender; isVisible below returns false, so this
        // message is never displayed.
        super(text, createdAt, timestamp, sender, false, 3, state);
        this.refers = refers;
    }

    @Override
    public Object copy() {
        return new AcceptedReviewMessage(this);
    }

    @Override
    public ChatMessage duplicate() {
        return new AcceptedReviewMessage(this);
    }

    @Override
    public void updateFrom(ChatMessage message) {
        super.updateFrom(message);
        // Only another AcceptedReviewMessage supplies refers; for any other type, only the base
        // fields are updated.
        if (message instanceof AcceptedReviewMessage) {
            this.refers = ((AcceptedReviewMessage) message).refers;
        }
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void process(User user, ConversationInfo conversationBase) throws RootAPIException {
        // Sending runs only for an issue. A pre-issue throws UnsupportedOperationException before
        // any request is made.
        if (!((Conversation) conversationBase).isPreIssue()) {
            // Adds the three fixed keys after the user parameters, so a user parameter with the
            // same key is overwritten.
            Map<String, String> buildParams = FileUtils.getUserParams(user);
            buildParams.put("body", this.text);
            buildParams.put("type", "ar");
            buildParams.put("refers", this.refers);
            try {
                Response response = execute(getIssueRoute((Conversation) conversationBase), buildParams);
                ((DownloadModule) this.componentProvider).getClass();
                AcceptedReviewMessage acceptedReviewMessage = new MessageFactory().create(response.body);
                // super.updateFrom copies only the base fields, so refers and messageId are
                // assigned separately on the next two lines.
                super.updateFrom(acceptedReviewMessage);
                this.refers = acceptedReviewMessage.refers;
                this.messageId = acceptedReviewMessage.messageId;
                ((DownloadModule) this.componentProvider).getAppInfo().saveIssue(this);
            } catch (RootAPIException e) {
                // Auth token errors go to the auth failure listener first. Every RootAPIException is then
                // rethrown, so the caller still sees the failure.
                SearchItem exceptionType = e.h;
                // Only these two auth codes reach the listener; other API errors are simply
                // rethrown.
                if (exceptionType == a_2.INVALID_AUTH_TOKEN || exceptionType == a_2.AUTH_TOKEN_NOT_PROVIDED) {
                    eventBus.authFailureListener.onAuthFailure(user, exceptionType);
                }
                throw e;
            }
        } else {
            throw new UnsupportedOperationException("AcceptedAppReviewMessageDM send called with conversation in pre issue mode.");
        }
    }

    public AcceptedReviewMessage(AcceptedReviewMessage acceptedReviewMessage) {
        super(acceptedReviewMessage);
        this.refers = acceptedReviewMessage.refers;
    }
}
