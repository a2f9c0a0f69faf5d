/*
 * Starts downloads of the agent fallback image, the bot fallback image and the header image. This
 * happens only when the SdkConfig built from the download module's context is enabled. Each image
 * is checked on its own: its local path is tested with h_2.k and, if that passes, the stored URL
 * goes to UrlMetadataHelper.downloadImage. That call also receives the event bus, the config and
 * the key naming the URL.
 */
package conversation;

import androidx.appcompat.widget.h_2;

import app.chat.UrlMetadataHelper;
import config.SdkConfig;
import app.data.ComponentProvider;
import app.data.DownloadModule;
import platform.EventBus;
import tasks.BaseStore;

public class LoadFallbackImagesTask extends BaseStore {

    public final ConversationController controller;

    public LoadFallbackImagesTask(ConversationController controller) {
        super(1);
        this.controller = controller;
    }

    @Override
    public void execute() {

        ComponentProvider componentProvider = controller.conversationService.platform;
        EventBus eventDispatcher = controller.eventBus;
        // The controller's platform is cast to DownloadModule to reach a context, so any other
        // ComponentProvider throws ClassCastException.
        SdkConfig csat = new SdkConfig(((DownloadModule) componentProvider).context);

        if (csat.isEnabled()) {
            // Download each image that has no local copy yet
            if (h_2.k(csat.store.getString("agentFallbackImageLocalPath", ""))) {
                SdkConfig current = csat;
                String url = current.store.getString("agentFallbackImageUrl", "");
                UrlMetadataHelper.downloadImage(componentProvider, eventDispatcher, current, url, "agentFallbackImageUrl");
            }
            if (h_2.k(csat.store.getString("botFallbackImageLocalPath", ""))) {
                SdkConfig current = csat;
                String url = current.store.getString("botFallbackImageUrl", "");
                UrlMetadataHelper.downloadImage(componentProvider, eventDispatcher, current, url, "botFallbackImageUrl");
            }
            // The header image reads its path and URL through SdkConfig accessors rather than raw
            // store keys. It still passes headerImageUrl as the key name.
            if (h_2.k(csat.getHeaderImageLocalPath())) {
                SdkConfig current = csat;
                String url = current.getHeaderImageUrl();
                UrlMetadataHelper.downloadImage(componentProvider, eventDispatcher, current, url, "headerImageUrl");
            }
        }
    }
}
