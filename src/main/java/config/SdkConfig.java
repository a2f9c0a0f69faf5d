package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The support SDK's config kept on the device: whether it is on, and the images that stand in for a
 * missing agent's or bot's picture and the header's, with where each was downloaded to.
 */
public class SdkConfig {
    public final SharedPreferences store;

    public SdkConfig(Context context) {
        store = context.getSharedPreferences("hs_sdk_config", Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        return store.getBoolean("enabled", true);
    }

    public String getHeaderImageLocalPath() {
        return store.getString("headerImageLocalPath", "");
    }

    public String getHeaderImageUrl() {
        return store.getString("headerImageUrl", "");
    }
}
