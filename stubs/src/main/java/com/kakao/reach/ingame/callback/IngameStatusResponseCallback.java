// Stand-in for the Kakao SDK (not served); Kakao's servers are not reached.
// The result of the in-game status call, which also tells a player not signed up or a closed session.
package com.kakao.reach.ingame.callback;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.reach.ingame.response.model.IngameStatus;

public abstract class IngameStatusResponseCallback extends ResponseCallback<IngameStatus> {
    public abstract void onSuccessForUiThread(IngameStatus ingameStatus);

    public abstract void onNotSignedUp();

    public abstract void onSessionClosed(ErrorResult errorResult);
}
