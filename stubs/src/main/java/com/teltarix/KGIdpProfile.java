// Stand-in for the game SDK's identity-provider profile (the SDK behind com.teltarix is not served).
package com.teltarix;

public class KGIdpProfile {
    public enum KGIdpCode {
        Kakao("kakao"),
        Facebook("facebook"),
        Google("google"),
        Guest("guest");

        private final String code;

        KGIdpCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    private final KGIdpCode idpCode;

    KGIdpProfile(KGIdpCode idpCode) {
        this.idpCode = idpCode;
    }

    /** The profile of the signed-in player, or null when nobody is signed in. */
    public static KGIdpProfile getLocalIdpProfile() {
        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        return player == null ? null : player.getIdpProfile();
    }

    /** The player's user id with the identity provider. */
    public String getIdpUserId() {
        return null;
    }

    public KGIdpCode getIdpCode() {
        return idpCode;
    }
}
