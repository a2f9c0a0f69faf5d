// Stand-in for the Kakao SDK (not served); Kakao's servers are not reached.
// The in-game service: a signed-in player has a status with no game page, no plus-friend page and
// nothing new; the plus-friend and in-game web pages are KakaoTalk's own and cannot be shown here,
// so those calls fail. Answers come at once.
package com.kakao.reach.ingame;

import android.app.Activity;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.reach.ingame.callback.IngameStatusResponseCallback;
import com.kakao.reach.ingame.response.model.IngameStatus;
import com.teltarix.KGSession;

public final class IngameService {
    public static final int NOT_AVAILABLE = -777;

    private IngameService() {
    }

    public static void requestIngameStatus(IngameStatusResponseCallback callback) {
        if (!KGSession.isLoggedIn()) {
            callback.onNotSignedUp();
            return;
        }
        callback.onSuccess(new IngameStatus(new IngameStatus.WithGame(false, 0, null), 0, false));
    }

    public static void showPlusFriendView(Activity activity, ResponseCallback<Integer> callback) {
        callback.onFailure(new ErrorResult(NOT_AVAILABLE, "The plus-friend page is KakaoTalk's and is not available"));
    }

    public static void showIngameWebView(Activity activity, ResponseCallback<Integer> callback) {
        callback.onFailure(new ErrorResult(NOT_AVAILABLE, "The in-game web page is KakaoTalk's and is not available"));
    }

    public static void isEnableNewBadge(ResponseCallback<Boolean> callback) {
        callback.onSuccess(Boolean.FALSE);
    }
}
