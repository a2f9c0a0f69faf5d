package app.chat;

import account.User;
import app.conversation.Conversation;
import app.data.ComponentProvider;
import app.data.DownloadManager;
import app.data.DownloadModule;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.exception.a_2;
import conversation.ConversationController;
import helpers.FragmentTransactions;
import network.RequestParams;
import network.ResultListener;
import network.TaskRequest;
import service.AttachmentRetryCallback;
import util.FileUtils;

/**
 * A file that the user sent (message type 28): its name (uri), content type (label), size (status), url at the support
 * server (contentType) and path on this device (error). label2 is where it stands: 1 not on this device, 2 downloading,
 * 3 not sent (sent again on a tap), 4 refused by the server (flagged: its kind of file is not taken), 5 sending, 6 sent
 * and on this device.
 */
public class ActionItem extends AbstractAttachment implements Type50Message, AttachmentMessage {
    public int label2;
    /** How much of a download arrived, in percent. */
    public int progress;

    public ActionItem(String text, String createdAt, long timestamp, Endpoint sender, int size, String contentType, String url, String fileName, String path) {
        super(text, createdAt, timestamp, sender, size, contentType, url, fileName, false, false, 28);
        error = path;
        restoreState();
    }

    public ActionItem(ActionItem other) {
        super(other);
        label2 = other.label2;
        progress = other.progress;
    }

    @Override
    public ChatMessage duplicate() {
        return new ActionItem(this);
    }

    @Override
    public void restoreState() {
        label2 = serverId == null && error != null ? 3 : FileUtils.isUri(error) ? 6 : 1;
    }

    /** The part of the file that a download brought, as a size. */
    public String getDownloadedSize() {
        return FragmentTransactions.nameOf(progress * (double) status / 100);
    }

    /** A tap: the file opens when it is on this device, else it is downloaded. */
    public void handleClick(User user) {
        if (label2 == 6) {
            ConversationController.openFile(((DownloadModule) componentProvider).context, error, label);
        } else if (label2 == 1) {
            setState(2);
            RequestParams request = new RequestParams(contentType, uri, label, false);
            ((DownloadManager) ((DownloadModule) componentProvider).getDownloadManager()).download(request, 2, new TaskRequest(eventBus, componentProvider, contentType), new ResultListener() {
                @Override
                public void onSuccess(String url, String path, String message) {
                    error = path;
                    ((DownloadModule) componentProvider).getAppInfo().saveIssue(ActionItem.this);
                    setState(6);
                }

                @Override
                public void onFailure(String url, int code) {
                    setState(1);
                }

                @Override
                public void onProgress(String url, int percent) {
                    progress = percent;
                    refresh();
                }
            });
        }
    }

    @Override
    public void retryUpload(ComponentProvider platform, Conversation conversation, boolean userInitiated, AttachmentRetryCallback callback) {
        setState(5);
        try {
            upload(conversation, "at");
            setState(6);
        } catch (RootAPIException e) {
            flagged = e.h == a_2.NON_RETRIABLE;
            setState(flagged ? 4 : 3);
        }
    }

    @Override
    public void setState(int state) {
        label2 = state;
        refresh();
    }
}
