// Stand-in for the game SDK behind com.teltarix (not served).
// The text that the start-up promotion shows when applying it fails.
package com.teltarix.promotion;

import android.app.Activity;

public final class StartingPromotionManager {
    private StartingPromotionManager() {
    }

    public static String getErrorMessage(Activity activity, int code) {
        return code == KGPromotionData.ALREADY_APPLIED ? "This promotion has already been received."
                : "The promotion could not be received (" + code + "). Please try again later.";
    }
}
