package config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The look of the support screens' custom header, kept in the SDK's preferences: whether it is
 * shown, and the local file of the support avatar.
 */
public class SupportConfig {
    public final SharedPreferences preferences;

    public SupportConfig(Context context) {
        preferences = context.getSharedPreferences("hs_support_config", Context.MODE_PRIVATE);
    }

    public String getAvatarUrl() {
        return preferences.getString("avatarUrl", null);
    }
}
