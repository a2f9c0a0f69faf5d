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

    public KGIdpCode getIdpCode() {
        return idpCode;
    }
}
