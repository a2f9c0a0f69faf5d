// Stand-in for the game engine's side of the Kakao bridge: the native methods of Kakao, which
// Robolectric routes here (robolectric.properties "shadows"). It keeps what the engine was told.
package com.sellerex.engine;

import com.sellerex.titan.Kakao;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(Kakao.class)
public class KakaoEngine {
    /** The calls that reached the engine, as "name:arguments". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void receivedFriend(String playerId, String nickname, String thumbnailUrl) {
        calls.add("receivedFriend:" + playerId + "," + nickname);
    }

    @Implementation
    protected static void loginFailed(String errorMessage) {
        calls.add("loginFailed:" + errorMessage);
    }

    @Implementation
    protected static void loggedIn(String playerId, String accessToken, String nickname, String thumbnailUrl) {
        calls.add("loggedIn:" + playerId + "," + nickname);
    }

    @Implementation
    protected static void logoutResult(boolean result) {
        calls.add("logoutResult:" + result);
    }

    @Implementation
    protected static void inviteResult(boolean result, int errorCode, String playerId) {
        calls.add("inviteResult:" + result + "," + errorCode + "," + playerId);
    }
}
