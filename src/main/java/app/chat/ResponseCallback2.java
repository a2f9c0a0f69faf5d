/*
 * A download listener that puts successful content into a TextMessageItem's error field, saves the
 * item through the provider's app info and refreshes it. Failure and progress callbacks do
 * nothing, so the item stays unchanged.
 */
package app.chat;

import app.data.ComponentProvider;
import app.data.DownloadModule;
import network.ResultListener;

public class ResponseCallback2 implements ResultListener {
    public final TextMessageItem message;
    public final ComponentProvider provider;

    public ResponseCallback2(TextMessageItem textMessage, ComponentProvider componentProvider) {
        this.message = textMessage;
        this.provider = componentProvider;
    }

    @Override
    public void onSuccess(String source, String content, String details) {
        TextMessageItem item = this.message;
        // Stores the content before saving, so the saved item includes it; refresh runs last so
        // observers see the saved state.
        item.error = content;
        ((DownloadModule) this.provider).getAppInfo().saveIssue(item);
        this.message.refresh();
    }

    @Override
    public void onFailure(String source, int i) {
    }

    @Override
    public void onProgress(String source, int i) {
    }
}
