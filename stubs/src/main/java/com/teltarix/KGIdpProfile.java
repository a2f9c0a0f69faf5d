// Stand-in for the game SDK's identity-provider profile (the SDK behind com.teltarix is not served).
package com.teltarix;

public class KGIdpProfile {
    public enum KGIdpCode {
        Kakao
    }

    private final KGIdpCode idpCode;

    KGIdpProfile(KGIdpCode idpCode) {
        this.idpCode = idpCode;
    }

    public KGIdpCode getIdpCode() {
        return idpCode;
    }
}
