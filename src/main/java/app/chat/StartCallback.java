/*
 * Listens to a RetryMessage download started by tryStart. On success it sets status 3, records the
 * content as state.uri and saves the message. On failure it sets status 1 and, for codes not in
 * RetryPolicy.nonRetryableCodes, calls tryStart again, which stops once three attempts are used.
 */
package app.chat;

import app.data.ComponentProvider;
import app.data.DownloadModule;
import network.ResultListener;
import network.RetryPolicy;

public class StartCallback implements ResultListener {
    public final RetryMessage message;
    public final ComponentProvider provider;

    public StartCallback(RetryMessage retryMessage, ComponentProvider componentProvider) {
        this.message = retryMessage;
        this.provider = componentProvider;
    }

    @Override
    public void onSuccess(String source, String content, String details) {
        // Observers are notified here, before state.uri is assigned and the message is saved.
        this.message.setStatus(3);
        this.message.state.uri = content;
        ((DownloadModule) this.provider).getAppInfo().saveIssue(this.message);
    }

    @Override
    public void onFailure(String source, int i) {
        // Status must return to 1 first, because tryStart only starts a download from status 1.
        this.message.setStatus(1);
        // Retry unless the error code is one that must not be retried
        if (!RetryPolicy.nonRetryableCodes.contains(Integer.valueOf(i))) {
            this.message.tryStart(this.provider);
        }
    }

    @Override
    public void onProgress(String source, int i) {
    }
}
