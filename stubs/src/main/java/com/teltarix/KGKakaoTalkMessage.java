// Stand-in for the game SDK's KakaoTalk messages (the SDK behind com.teltarix is not served).
// Kakao's servers are not reached: a message from a signed-in player is taken as sent.
package com.teltarix;

import java.util.Map;

public final class KGKakaoTalkMessage {
    private KGKakaoTalkMessage() {
    }

    public static void sendNewGameMessage(KGKakaoProfile recipient, String templateId, Map<String, String> templateArgs,
            KGResultCallback<Boolean> callback) {
        if (!KGSession.isLoggedIn()) {
            KGSession.answer(callback, KGResult.<Boolean>getResult(KGSession.NOT_LOGGED_IN, "not logged in"));
            return;
        }
        KGSession.answer(callback, KGResult.getSuccessResult(Boolean.TRUE));
    }
}
