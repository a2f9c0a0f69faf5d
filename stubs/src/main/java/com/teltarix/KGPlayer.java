// Stand-in for the game SDK's player (the SDK behind com.teltarix is not served). Kakao's servers
// are not reached: the friends are the ones that the sign-in stand-in knows for the signed-in
// player, which nobody adds but a test.
package com.teltarix;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KGPlayer {
    public static final List<KGPlayer> friends = new CopyOnWriteArrayList<>();

    private final KGIdpProfile idpProfile;

    public KGPlayer(KGKakaoProfile profile) {
        this.idpProfile = profile;
    }

    public String getPlayerId() {
        return ((KGKakaoProfile) idpProfile).getPlayerId();
    }

    public KGIdpProfile getIdpProfile() {
        return idpProfile;
    }

    public static void loadFriendPlayers(final KGResultCallback<List<KGPlayer>> callback) {
        KGSession.answer(callback, KGSession.isLoggedIn()
                ? KGResult.<List<KGPlayer>>getSuccessResult(new ArrayList<>(friends))
                : KGResult.<List<KGPlayer>>getResult(KGSession.NOT_LOGGED_IN, "not logged in"));
    }
}
