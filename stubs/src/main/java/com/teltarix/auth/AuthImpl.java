// Stand-in for the game SDK behind com.teltarix (not served).
// Signing in without the SDK's screens. Kakao's sign-in is not reached: the Kakao provider signs
// the local player in (see KGSession); other providers are not offered.
package com.teltarix.auth;

import android.app.Activity;

import com.teltarix.KGIdpProfile;
import com.teltarix.KGResult;
import com.teltarix.KGSession;

public final class AuthImpl {
    private AuthImpl() {
    }

    public static KGResult<Void> loginWithoutUI(Activity activity, String idpCode, String accessToken, boolean reconnect) {
        if (!KGIdpProfile.KGIdpCode.Kakao.getCode().equals(idpCode)) {
            return KGResult.getResult(4000, "unsupported identity provider: " + idpCode);
        }
        return KGSession.signIn(activity);
    }
}
