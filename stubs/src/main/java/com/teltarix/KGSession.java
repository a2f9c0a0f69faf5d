// Stand-in for the game SDK's session with Kakao's sign-in service, which is not rebuilt and whose
// hosts are not reached. Starting the session starts the SDK core and shows the info desk's start-up
// promotions (StartingPromotionManager, which is compiled with the app, found by name). Signing in signs in a local player: one player id for this install, kept
// with the session in the app's preferences, and a fresh access token per sign-in. The sign-in
// service's record of which player each token was given to (playerOf) is what the game shop's
// stand-in server asks.
package com.teltarix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.teltarix.core.CoreImpl;
import com.teltarix.core.UiThreadManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class KGSession {
    static final int NOT_LOGGED_IN = 401;

    private static SharedPreferences preferences;
    private static final Map<String, String> players = new ConcurrentHashMap<>();

    private KGSession() {
    }

    /** Restores a session kept from an earlier run. */
    public static void start(Activity activity, KGResultCallback<Void> callback) {
        CoreImpl.start(activity);
        showStartingPromotions(activity);
        SharedPreferences session = preferences(activity);
        String playerId = session.getString("playerId", null);
        String accessToken = session.getString("accessToken", null);
        if (accessToken != null) {
            players.put(accessToken, playerId);
            KGLocalPlayer.setCurrentPlayer(new KGLocalPlayer(new KGKakaoProfile(playerId, session.getString("nickname", ""), "")));
        }
        answer(callback, KGResult.<Void>getSuccessResult());
    }

    private static void showStartingPromotions(final Activity activity) {
        UiThreadManager.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Class.forName("com.teltarix.promotion.StartingPromotionManager").getMethod("showStartingPromotions", Activity.class).invoke(null, activity);
                } catch (ReflectiveOperationException e) {
                    Logger.e("KGSession", "Cannot show the start-up promotions", e);
                }
            }
        });
    }

    public static boolean isLoggedIn() {
        return getAccessToken() != null;
    }

    public static String getAccessToken() {
        return preferences == null ? null : preferences.getString("accessToken", null);
    }

    /** The player whom the access token was given to, or null for a token that is not signed in. */
    public static String playerOf(String accessToken) {
        return players.get(accessToken);
    }

    public static void pause(Activity activity, KGResultCallback<Void> callback) {
        answer(callback, KGResult.<Void>getSuccessResult());
    }

    public static void resume(Activity activity, KGResultCallback<Void> callback) {
        answer(callback, KGResult.<Void>getSuccessResult());
    }

    static void signIn(Activity activity, KGResultCallback<Void> callback) {
        answer(callback, signIn(activity));
    }

    /** Signs the local player in and answers at once. */
    public static KGResult<Void> signIn(Context context) {
        SharedPreferences session = preferences(context);
        String playerId = session.getString("playerId", null);
        if (playerId == null) {
            playerId = UUID.randomUUID().toString();
        }
        String nickname = "Player " + playerId.substring(0, 4);
        String accessToken = UUID.randomUUID().toString();
        players.put(accessToken, playerId);
        session.edit().putString("playerId", playerId).putString("nickname", nickname)
                .putString("accessToken", accessToken).commit();
        KGLocalPlayer.setCurrentPlayer(new KGLocalPlayer(new KGKakaoProfile(playerId, nickname, "")));
        return KGResult.getSuccessResult();
    }

    static void signOut(KGResultCallback<Void> callback) {
        if (!isLoggedIn()) {
            answer(callback, KGResult.<Void>getResult(NOT_LOGGED_IN, "not logged in"));
            return;
        }
        players.remove(getAccessToken());
        preferences.edit().remove("accessToken").commit();
        KGLocalPlayer.setCurrentPlayer(null);
        answer(callback, KGResult.<Void>getSuccessResult());
    }

    static <T> void answer(final KGResultCallback<T> callback, final KGResult<T> result) {
        UiThreadManager.runOnUiThread(new Runnable() {
            public void run() {
                callback.onResult(result);
            }
        });
    }

    private static SharedPreferences preferences(Context context) {
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences("kakao_session", Context.MODE_PRIVATE);
        }
        return preferences;
    }
}
