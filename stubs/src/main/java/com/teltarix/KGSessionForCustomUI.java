// Stand-in for the game SDK's sign-in calls for a game's own UI (the SDK behind com.teltarix is
// not served); see KGSession.
package com.teltarix;

import android.app.Activity;

public final class KGSessionForCustomUI {
    private KGSessionForCustomUI() {
    }

    public static void loginKakao(Activity activity, KGKakaoAuthType authType, KGResultCallback<Void> callback) {
        KGSession.signIn(activity, callback);
    }

    public static void logout(Activity activity, KGResultCallback<Void> callback) {
        KGSession.signOut(callback);
    }
}
