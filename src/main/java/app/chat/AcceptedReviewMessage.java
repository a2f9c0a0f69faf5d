package app.chat;

import androidx.appcompat.widget.h_2;
import auth.AuthHandler;
import cache.Cache;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.exception.a_2;
import core.ConversationBase;
import app.data.DownloadModule;
import app.data.MessageFactory;
import error.ExceptionType;
import http.HttpResponse;
import java.util.HashMap;
import model.Conversation;
import util.FileUtils;

/**
 * Hidden message that posts an accepted-review reply, of type "ar", which points at another
 * message through refers.
 */
public class AcceptedReviewMessage extends AbstractSender {
    public String refers;

    public AcceptedReviewMessage(String text, String createdAt, long timestamp, Endpoint sender, String refers, int state) {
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
        if (message instanceof AcceptedReviewMessage) {
            this.refers = ((AcceptedReviewMessage) message).refers;
        }
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void process(Cache cache, ConversationBase conversationBase) throws RootAPIException {
        // Sending runs only when h_2.k returns false for the conversation type. Otherwise it
        // throws UnsupportedOperationException before any request is made.
        if (!h_2.k(((Conversation) conversationBase).conversationType)) {
            HashMap<String, String> buildParams = FileUtils.buildParams(cache);
            buildParams.put("body", this.body);
            buildParams.put("type", "ar");
            buildParams.put("refers", this.refers);
            try {
                HttpResponse response = execute(resolveUrl(conversationBase), buildParams);
                ((DownloadModule) this.provider).getClass();
                // The server's reply is parsed into a new message, and its fields, refers and
                // messageId are copied onto this instance before this instance is saved.
                AcceptedReviewMessage acceptedReviewMessage = new MessageFactory().create(response.content);
                super.updateFrom(acceptedReviewMessage);
                this.refers = acceptedReviewMessage.refers;
                this.messageId = acceptedReviewMessage.messageId;
                ((DownloadModule) this.provider).getAppInfo().save(this);
            } catch (RootAPIException e) {
                // Auth token errors go to AuthHandler first. Every RootAPIException is then
                // rethrown, so the caller still sees the failure.
                ExceptionType exceptionType = e.h;
                if (exceptionType == a_2.INVALID_AUTH_TOKEN || exceptionType == a_2.AUTH_TOKEN_NOT_PROVIDED) {
                    AuthHandler.handle(cache, exceptionType);
                }
                throw e;
            }
        } else {
            throw new UnsupportedOperationException("AcceptedAppReviewMessageDM send called with conversation in pre issue mode.");
        }
    }

    /**
     * Copy constructor behind copy and duplicate; refers is carried over.
     */
    public AcceptedReviewMessage(AcceptedReviewMessage acceptedReviewMessage) {
        super(acceptedReviewMessage);
        this.refers = acceptedReviewMessage.refers;
    }
}
