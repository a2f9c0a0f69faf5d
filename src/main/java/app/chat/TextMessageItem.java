package app.chat;

import app.conversation.Conversation;
import app.data.ComponentProvider;
import app.data.DownloadManager;
import app.data.DownloadModule;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.exception.a_2;
import network.RequestParams;
import network.TaskRequest;
import service.AttachmentRetryCallback;
import util.FileUtils;

/**
 * An image that the user sent (message type 9, a screenshot), with the fields of ActionItem, and where its upload
 * stands: uploadState 1 not sent (sent again on a tap), 2 refused by the server (fileTypeUnsupported), 3 sending, 4 sent.
 */
public class TextMessageItem extends AbstractAttachment implements Type60Message, AttachmentMessage {
    public int uploadState;
    public boolean fileTypeUnsupported;

    public TextMessageItem(String text, String createdAt, long timestamp, Endpoint sender, int size, String contentType, String url, String fileName, String path) {
        super(text, createdAt, timestamp, sender, size, contentType, url, fileName, false, false, 9);
        error = path;
        restoreState();
    }

    public TextMessageItem(TextMessageItem other) {
        super(other);
        this.uploadState = other.uploadState;
        this.fileTypeUnsupported = other.fileTypeUnsupported;
    }

    @Override
    public ChatMessage duplicate() {
        return new TextMessageItem(this);
    }

    @Override
    public void restoreState() {
        uploadState = serverId == null && error != null ? 1 : 4;
    }

    /** The image's path on this device, or null while it is not there. */
    public String getFilePath() {
        return FileUtils.isUri(error) ? error : null;
    }

    /** The line under a sent image: when it was sent, and its size. */
    public String getSubText() {
        return getDate() + ", " + describeStatus();
    }

    public String getTimeText() {
        return getDate();
    }

    /** A sent image that is not on this device is downloaded from the support server. */
    public void fetchImage(ComponentProvider platform) {
        if (uploadState == 4 && getFilePath() == null && contentType != null) {
            ((DownloadManager) ((DownloadModule) platform).getDownloadManager()).download(new RequestParams(contentType, uri, label, false),
                    3, new TaskRequest(eventBus, platform, contentType), new ResponseCallback2(this, platform));
        }
    }

    @Override
    public void retryUpload(ComponentProvider platform, Conversation conversation, boolean userInitiated, AttachmentRetryCallback callback) {
        setState(3);
        try {
            upload(conversation, "sc");
            setState(4);
        } catch (RootAPIException e) {
            fileTypeUnsupported = e.h == a_2.NON_RETRIABLE;
            setState(fileTypeUnsupported ? 2 : 1);
        }
    }

    @Override
    public void setState(int state) {
        uploadState = state;
        refresh();
    }
}
