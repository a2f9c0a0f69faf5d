/*
 * Handles the outcome of a Facebook login. A cancel and an error both post a logout through
 * runOnView, and a success runs whatever action the manager has queued in pendingAction.
 */
package com.sellerex.titan;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public class FacebookLoginCallback implements FacebookCallback
{
    public final NativeFacebookManager manager;

    public FacebookLoginCallback(NativeFacebookManager manager)
    {
        this.manager = manager;
    }

    public void onCancel()
    {
        this.manager.app.runOnView(new Runnable() {
            public void run()
            {
                NativeFacebookManager.facebookLogout();
            }
        });
    }

    public void onError(final FacebookException exception)
    {
        this.manager.app.runOnView(new Runnable() {
            public void run()
            {
                NativeFacebookManager.facebookLogout();
            }
        });
    }

    public void onSuccess(Object object)
    {
        LoginResult loginResult = (LoginResult)object;
        // Zero means nothing is queued, so a success with nothing pending ends here.
        if (this.manager.pendingAction != 0) {
            this.manager.runPendingAction(this.manager.pendingAction);
        }
    }
}
