package com.sellerex.titan;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

/**
 * The engine's Facebook bridge: login, sharing a link and game requests. Results are shown to the
 * player by the callbacks; a login that ends without a player tells the engine through
 * facebookLogout(). A game request needs a logged-in player: asked for without one, it waits as the
 * pending action until the login brings a profile.
 */
public class NativeFacebookManager
{
    /** The pending action: a game request that waits for the login. */
    public static final int ACTION_GAME_REQUEST = 1;

    private static NativeFacebookManager instance;

    public final GameApp app;
    public final CallbackManager callbackManager;
    public int pendingAction;
    private final FacebookProfileTracker profileTracker;
    private final ShareDialog shareDialog;
    private final GameRequestDialog requestDialog;
    private Runnable pendingTask;

    public NativeFacebookManager(GameApp app)
    {
        this.app = app;
        instance = this;
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
        profileTracker = new FacebookProfileTracker(this);
        shareDialog = new ShareDialog(app);
        shareDialog.registerCallback(callbackManager, new FacebookShareCallback(this));
        requestDialog = new GameRequestDialog(app);
        requestDialog.registerCallback(callbackManager, new FacebookRequestCallback(this));
    }

    /** The engine's side: the player is not logged in to Facebook (any more). */
    public static native void facebookLogout();

    public static boolean isLoggedIn()
    {
        return instance != null && AccessToken.getCurrentAccessToken() != null;
    }

    public static void login()
    {
        if (instance != null) {
            LoginManager.getInstance().logInWithReadPermissions(instance.app, Arrays.asList("public_profile", "user_friends"));
        }
    }

    public static void logout()
    {
        if (instance != null) {
            LoginManager.getInstance().logOut();
        }
    }

    public static void shareLink(String title, String description, String contentUrl, String imageUrl)
    {
        if (instance != null) {
            instance.app.runOnUiThread(new ShareLinkTask(instance, title, description, contentUrl, imageUrl, instance.shareDialog));
        }
    }

    public static void sendGameRequest(String message, String title, String data, String recipient)
    {
        if (instance == null) {
            return;
        }
        GameRequestTask task = new GameRequestTask(instance, message, title, data, recipient, instance.requestDialog);
        if (isLoggedIn()) {
            instance.app.runOnUiThread(task);
        } else {
            instance.pendingTask = task;
            instance.pendingAction = ACTION_GAME_REQUEST;
            login();
        }
    }

    /** Runs the action that waited for the login, if it is the one given. */
    public void runPendingAction(int action)
    {
        if (action == pendingAction && pendingTask != null) {
            Runnable task = pendingTask;
            pendingTask = null;
            pendingAction = 0;
            app.runOnUiThread(task);
        }
    }

    /** Hands a result of Facebook's screens to the dialog or login that waits for it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy()
    {
        profileTracker.stopTracking();
        if (instance == this) {
            instance = null;
        }
    }
}
