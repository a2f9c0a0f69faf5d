package component;

import android.content.Context;

import app.platform.AndroidPlatform;
import config.SupportConfig;
import listener.DownloadCallbacks;

/**
 * The support SDK's platform, as its screens read it: the requester that downloads go out under,
 * and the look of the support screens.
 */
public class AppComponent extends AndroidPlatform {
    public DownloadCallbacks downloadConfig;
    public SupportConfig supportConfig;

    public AppComponent(Context context) {
        supportConfig = new SupportConfig(context);
    }
}
