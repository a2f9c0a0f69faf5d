/*
 * Watches the current Facebook profile. A non-null new profile runs action 1 on the manager, and a
 * cleared profile posts a logout through runOnView.
 */
package com.sellerex.titan;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

public class FacebookProfileTracker extends ProfileTracker
{
    public final NativeFacebookManager manager;

    public FacebookProfileTracker(NativeFacebookManager manager)
    {
        this.manager = manager;
    }

    public void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
    {
        if (currentProfile != null) {
            // Passes the fixed action 1 whatever pendingAction holds.
            this.manager.runPendingAction(1);
        } else {
            this.manager.app.runOnView(new Runnable() {
                public void run()
                {
                    NativeFacebookManager.facebookLogout();
                }
            });
        }
    }
}
