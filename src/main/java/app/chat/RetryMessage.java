/*
 * A BaseMessage with type code 29 that downloads content for its ConversationInfo. The constructor
 * picks the start status: 4 when h_2.k accepts the conversation type, 3 when the info already has
 * a URI, otherwise 1. tryStart starts a type 1 download from status 1. StartCallback then sets
 * status 3 and stores the URI, or returns to 1 and may call tryStart again. Retries stop after
 * three attempts.
 */
package app.chat;

import androidx.appcompat.widget.h_2;
import app.data.ComponentProvider;
import app.data.DownloadManager;
import app.data.DownloadModule;
import network.RequestParams;
import model.ConversationInfo;
import network.TaskRequest;
import util.FileUtils;

public class RetryMessage extends BaseMessage implements Type220Message {
    public final String id;
    /**
     * updateFrom replaces this reference with the other message's, while the copy constructor
     * makes a new ConversationInfo.
     */
    public ConversationInfo state;
    /**
     * Status is 1 when idle, 2 while downloading and 3 once state.uri is stored; tryStart only
     * starts from 1.
     */
    public int status;
    /**
     * Counts download attempts; it is only ever incremented, so after three starts tryStart does
     * nothing.
     */
    public int retries;

    public RetryMessage(String messageId, String text, String createdAt, long timestamp, Endpoint sender, String id, ConversationInfo state) {
        super(messageId, text, createdAt, timestamp, sender, 29);
        this.state = state;
        this.id = id;
        this.retries = 0;
        if (h_2.k(this.state.conversationType)) {
            this.status = 4;
        } else if (FileUtils.isUri(this.state.uri)) {
            this.status = 3;
        } else {
            this.status = 1;
        }
    }

    @Override
    public Object copy() {
        return new RetryMessage(this);
    }

    @Override
    public ChatMessage duplicate() {
        return new RetryMessage(this);
    }

    @Override
    public void updateFrom(ChatMessage message) {
        super.updateFrom(message);
        if (message instanceof RetryMessage) {
            this.state = ((RetryMessage) message).state;
        }
    }

    @Override
    public BaseMessage copyMessage() {
        return new RetryMessage(this);
    }

    public void tryStart(ComponentProvider componentProvider) {
        // At most three attempts, and only from the idle status
        if (this.retries != 3 && this.status == 1) {
            // Counts the attempt before starting it. Example: after a third failure, retries is 3
            // and StartCallback's retry call returns without downloading, leaving status 1.
            this.retries++;
            this.status = 2;
            setChanged();
            notifyObservers();
            // The download uses the conversation type and the info's timeout only; uri and label
            // are passed as null.
            RequestParams requestParams = new RequestParams(this.state.conversationType, null, null, this.state.timeout);
            TaskRequest request = new TaskRequest(this.eventBus, componentProvider, this.state.conversationType);
            ((DownloadManager) ((DownloadModule) componentProvider).getDownloadManager()).download(requestParams, 1, request, new StartCallback(this, componentProvider));
        }
    }

    /**
     * Used by StartCallback so every status change notifies observers.
     */
    public void setStatus(int i) {
        this.status = i;
        setChanged();
        notifyObservers();
    }

    public RetryMessage(RetryMessage retryMessage) {
        super(retryMessage);
        // Copies the ConversationInfo, so a copy's state.uri can change without affecting the
        // original.
        this.state = new ConversationInfo(retryMessage.state);
        this.status = retryMessage.status;
        this.retries = retryMessage.retries;
        this.id = retryMessage.id;
    }
}
