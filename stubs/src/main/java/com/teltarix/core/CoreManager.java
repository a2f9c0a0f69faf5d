// Stand-in for the game SDK behind com.teltarix (not served).
// The SDK core's state: started for an activity, and authorized while a player is signed in.
package com.teltarix.core;

import android.app.Activity;

import com.teltarix.KGLocalPlayer;
import com.teltarix.KGSession;
import com.teltarix.infodesk.InfodeskData;
import com.teltarix.util.ResourceUtil;

public final class CoreManager {
    private static final CoreManager INSTANCE = new CoreManager();

    private volatile Activity activity;
    private final InfodeskData infodesk = new InfodeskData();

    private CoreManager() {
    }

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    void start(Activity activity) {
        this.activity = activity;
    }

    public boolean isStarted() {
        return activity != null;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Said when the game calls the shop before any other SDK call. This core starts the same way for payments. */
    public void setIsGameShopPaymentOnly() {
    }

    public boolean isAuthorized() {
        return KGSession.isLoggedIn();
    }

    /** The game's id on the platform: its package. */
    public String getAppId() {
        return activity == null ? null : activity.getPackageName();
    }

    /** The SDK's text of that name, from the app's resources. */
    public static String getResourceString(String name) {
        Activity activity = INSTANCE.activity;
        return activity == null ? name : ResourceUtil.getString(activity, name);
    }

    public InfodeskData getInfodesk() {
        return infodesk;
    }

    public String getPlayerId() {
        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        return player == null ? null : player.getPlayerId();
    }
}
