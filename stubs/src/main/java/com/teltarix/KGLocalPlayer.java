// Stand-in for the game SDK's signed-in player (the SDK behind com.teltarix is not served).
package com.teltarix;

public class KGLocalPlayer extends KGPlayer {
    private static KGLocalPlayer current;

    KGLocalPlayer(KGKakaoProfile profile) {
        super(profile);
    }

    /** The signed-in player, or null when nobody is signed in. */
    public static KGLocalPlayer getCurrentPlayer() {
        return current;
    }

    static void setCurrentPlayer(KGLocalPlayer player) {
        current = player;
    }
}
