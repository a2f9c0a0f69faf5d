/*
 * Connects native game code to a social login SDK: the static methods are called from native code,
 * and outcomes go back through the native methods declared below. All methods share the static
 * activity, runner and friend cache, so setActivityAndRunner must run before start, login, logout
 * or hibernate. start and login end in loggedIn or loginFailed. getFriends fills friendProfiles,
 * which inviteFriend needs before it will send anything.
 */
package com.sellerex.titan;

import android.app.Activity;

import com.teltarix.KGIdpProfile;
import com.teltarix.KGKakaoAuthType;
import com.teltarix.KGKakaoProfile;
import com.teltarix.KGKakaoTalkMessage;
import com.teltarix.KGLocalPlayer;
import com.teltarix.KGPlayer;
import com.teltarix.KGResult;
import com.teltarix.KGResultCallback;
import com.teltarix.KGSession;
import com.teltarix.KGSessionForCustomUI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Kakao
{
    /**
     * Passed to the SDK by login, logout, start and hibernate; set only through
     * setActivityAndRunner.
     */
    public static Activity activity = null;
    /**
     * login and getFriends post their native callbacks through this runner's runOnView; start
     * returns at once while it is null.
     */
    public static ActivityRunner activityRunner = null;
    /**
     * Friend profiles keyed by player id, filled by getFriends and read by inviteFriend to find
     * the profile to message.
     */
    public static Map<String, KGKakaoProfile> friendProfiles = new HashMap<>();

    /**
     * Called once for each friend that getFriends keeps; the thumbnail is "" when the profile has
     * none.
     */
    static public native void receivedFriend(final String playerId, final String nickname, final String thumbnailUrl);

    static public native void loginFailed(final String errorMessage);

    static public native void loggedIn(final String playerId, final String accessToken, final String nickname, final String thumbnailUrl);
    static public native void logoutResult(final boolean result);
    /**
     * Carries the SDK success flag, the SDK result code, and the player id that was passed to
     * inviteFriend.
     */
    static public native void inviteResult(final boolean result, final int errorCode, final String playerId);

    /**
     * Logs in with the KakaoTalk auth type and reports through the runner. Success needs both the
     * player id and the access token, otherwise loginFailed gets a reason naming both values.
     */
    static public void login()
    {
        KGKakaoAuthType kakaoAuthType = KGKakaoAuthType.KakaoTalk;
        KGSessionForCustomUI.loginKakao(activity, kakaoAuthType, new KGResultCallback<Void>() {
            @Override
            public void onResult(KGResult<Void> result) {
                if (result.isSuccess()) {
                    final String playerId = KGLocalPlayer.getCurrentPlayer().getPlayerId();
                    final String accessToken = KGSession.getAccessToken();
                    if (accessToken == null || playerId == null)
                    {
                        final String reason = "Kakao logged in, but accesstoken (" +accessToken+ ") or playerId (" + playerId + ") was null.";
                        activityRunner.runOnView(new Runnable() { public void run() { loginFailed(reason); } });
                        return;
                    }
                    KGIdpProfile profile = KGLocalPlayer.getCurrentPlayer().getIdpProfile();
                    String accountName = "";
                    String accountThumbnailImageUrl = "";
                    // Only a profile with the Kakao idp code is cast to read its nickname and
                    // thumbnail; any other provider leaves both as "".
                    if (profile.getIdpCode() == KGIdpProfile.KGIdpCode.Kakao)
                    {
                        KGKakaoProfile kakaoProfile = (KGKakaoProfile) profile;
                        accountName = kakaoProfile.getNickname();
                        accountThumbnailImageUrl = kakaoProfile.getThumbnailImageUrl();
                    }


                    // got access token, the login is done
                    final String finalAccountName = accountName;
                    // These copies are final so the Runnable below can capture them.
                    final String finalAccountThumbnailImageUrl = accountThumbnailImageUrl;
                    activityRunner.runOnView(new Runnable()
                    {public void run() { loggedIn(playerId, accessToken, finalAccountName, finalAccountThumbnailImageUrl); } });
                } else {
                    // login is failed
                    activityRunner.runOnView(new Runnable() { public void run() { loginFailed(result.toString()); } });
                }
            }
        });
    }

    /**
     * Loads the friend list and, on success, rebuilds the cache on the view. Example: of three
     * players, one from another provider and one with a null nickname, only the third is cached
     * and reported. A failed load calls no native method.
     */
    static public void getFriends()
    {
        KGPlayer.loadFriendPlayers(new KGResultCallback<List<KGPlayer>>() {
            @Override
            public void onResult(final KGResult<List<KGPlayer>> result) {
                String description = result.getDescription();
                if (result.isSuccess())
                {
                    // The clear runs now, in the SDK callback, so the cache stays empty until the
                    // posted Runnable adds entries.
                    friendProfiles.clear();
                    activityRunner.runOnView(new Runnable()
                    {
                        @Override
                        public void run() {
                            List<KGPlayer> friendPlayers = result.getContent();
                            for (KGPlayer player : friendPlayers) {
                                KGIdpProfile idpProfile = player.getIdpProfile();
                                if (idpProfile.getIdpCode() != KGIdpProfile.KGIdpCode.Kakao) continue;
                                KGKakaoProfile kakaoProfile = (KGKakaoProfile) idpProfile;
                                String playerId = kakaoProfile.getPlayerId();
                                String name = kakaoProfile.getNickname();
                                String thumbnailImageUrl = kakaoProfile.getThumbnailImageUrl();
                                if (thumbnailImageUrl == null) thumbnailImageUrl = "";
                                // An entry with no id or nickname is neither cached nor reported.
                                if (playerId != null && name != null) {
                                    // A repeated id replaces the earlier profile, but
                                    // receivedFriend is still called for every occurrence.
                                    friendProfiles.put(playerId, kakaoProfile);
                                    receivedFriend(playerId, name, thumbnailImageUrl);
                                }
                            }
                        }
                    });
                } else {
                    result.getDescription();
                }
            }
        });
    }

    /**
     * Reports the session that is already open, with the same null checks as login. It calls the
     * native methods directly on the calling thread instead of through the runner, and it turns a
     * null nickname or thumbnail into "".
     */
    static public void handleExistingSession()
    {
        final String playerId = KGLocalPlayer.getCurrentPlayer().getPlayerId();
        final String accessToken = KGSession.getAccessToken();
        if (accessToken == null || playerId == null)
        {
            final String reason = "Kakao start logged in, but accesstoken (" +accessToken+ ") or playerId (" + playerId + ") was null.";
            loginFailed(reason);
            return;
        }

        KGIdpProfile profile = KGLocalPlayer.getCurrentPlayer().getIdpProfile();
        String accountName = "";
        String accountThumbnailImageUrl = "";
        if (profile.getIdpCode() == KGIdpProfile.KGIdpCode.Kakao)
        {
            KGKakaoProfile kakaoProfile = (KGKakaoProfile) profile;
            accountName = kakaoProfile.getNickname();
            accountThumbnailImageUrl = kakaoProfile.getThumbnailImageUrl();
            if (accountName == null) accountName = "";
            if (accountThumbnailImageUrl == null) accountThumbnailImageUrl = "";
        }
        loggedIn(playerId, accessToken, accountName, accountThumbnailImageUrl);
    }

    static public void logout()
    {
        // logoutResult gets the SDK success flag straight from this callback.
        KGSessionForCustomUI.logout(activity, new KGResultCallback<Void>() {
            @Override
            public void onResult(KGResult<Void> result) {
                boolean success = result.isSuccess();
                logoutResult(success);
            }
        });
    }

    /**
     * Must be called before start, which does nothing while the runner is null.
     */
    static public void setActivityAndRunner(Activity a, ActivityRunner runner) {
        activityRunner = runner;
        activity = a;
    }

    /**
     * If a session is already logged in, it is reported at once. Otherwise the SDK session is
     * started and reported only if it ends logged in. A start that succeeds without logging in, or
     * that fails, calls no native method.
     */
    public static void start() {
        if (activityRunner == null) return; // no runner set, the call is ignored

        boolean isLoggedIn = KGSession.isLoggedIn();
        if (isLoggedIn)
        {
            handleExistingSession();
            return;
        }

        KGSession.start(activity, new KGResultCallback<Void>() {

            @Override
            public void onResult(KGResult<Void> result) {
                if(result.isSuccess()) {
                    boolean isLoggedIn = KGSession.isLoggedIn();
                    if(isLoggedIn) {
                        handleExistingSession();
                    }
                } else {
                    int resultCode = result.getCode();
                    // Both branches only read the description, so these listed codes and all other
                    // codes end without any native callback.
                    if (resultCode == 1001 || resultCode == 2001 || resultCode == 2004)
                    {
                        result.getDescription();
                    }
                    else
                    {
                        result.getDescription();
                    }
                }
            }
        });
    }

    public static boolean isLoggedIn()
    {
        return KGSession.isLoggedIn();
    }


    /**
     * Sends only to a friend cached by getFriends; an unknown id returns without calling
     * inviteResult. deeplinkId and defaultURL go into the parameter map under "sender_name" and
     * "deeplinkURL", while deeplinkParametersJSON is passed to the SDK separately.
     */
    public static void inviteFriend(final String playerId, final String deeplinkId, final String defaultURL, String deeplinkParametersJSON)
    {
        if (friendProfiles.containsKey(playerId) == false)
        {
            friendProfiles.size();
            return;
        }
        KGKakaoProfile profile = friendProfiles.get(playerId);

        Map<String, String> deepLinkParams = new HashMap();
        deepLinkParams.put("sender_name", deeplinkId);
        deepLinkParams.put("deeplinkURL", defaultURL);

        KGKakaoTalkMessage.sendNewGameMessage(profile, deeplinkParametersJSON, deepLinkParams, new KGResultCallback<Boolean>() {
            @Override
            public void onResult(KGResult<Boolean> result) {
                boolean isSuccess = result.isSuccess();
                if (isSuccess == false)
                {
                    result.getDescription();
                }
                // Called on both success and failure, so native code can match each reply to its
                // player id.
                inviteResult(result.isSuccess(), result.getCode(), playerId);
            }
        });
    }

    /**
     * true pauses the SDK session and false resumes it; both callbacks ignore the result, so
     * native code is not told the outcome.
     */
    static public void hibernate(boolean hibernate)
    {
        if (hibernate)
        {
            KGSession.pause(activity, new KGResultCallback<Void>() {
                @Override
                public void onResult(KGResult<Void> result) {
                }
            });
        }
        else
        {
            KGSession.resume(activity, new KGResultCallback<Void>() {
                @Override
                public void onResult(KGResult<Void> result) {
                }
            });
        }
    }

}
