// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The install options; the stand-in uses the notification icon and the extra settings.
package setup;

import java.util.Map;

public class InstallConfig {
    public final int notificationIcon;
    public final Map<String, Object> extras;

    public InstallConfig(boolean inAppNotifications, int notificationIcon, int largeNotificationIcon, int notificationSound,
            boolean fallbackLanguage, boolean entryExitAnimations, String fontPath, boolean disableAnimations,
            boolean logging, int screenOrientation, String notificationChannelId, Map<String, Object> extras) {
        this.notificationIcon = notificationIcon;
        this.extras = extras;
    }
}
