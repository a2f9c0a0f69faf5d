// Stand-in for the game SDK behind com.teltarix (not served); compiled with the app, because it
// shows the app's StartingPromotionFragment.
// Shows the start-up promotions that the info desk holds (InfodeskData.promotions) when the session
// starts, one after the other, leaving out those that the player asked not to see again (kept in the
// app's preferences). What the promotion's listener is told is logged and kept in results. The text
// that the start-up promotion shows when applying it fails.
package com.teltarix.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.teltarix.Logger;
import com.teltarix.infodesk.InfodeskData;
import com.teltarix.promotion.view.StartingPromotionFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StartingPromotionManager {
    private static final String TAG = "StartingPromotionManager";

    /** What the promotions' listener was told: "link:URL", "check:ID" or "dismiss:ID". */
    public static final List<String> results = new CopyOnWriteArrayList<>();

    private StartingPromotionManager() {
    }

    public static String getErrorMessage(Activity activity, int code) {
        return code == KGPromotionData.ALREADY_APPLIED ? "This promotion has already been received."
                : "The promotion could not be received (" + code + "). Please try again later.";
    }

    /** Shows the info desk's promotions that are still to be seen; KGSession.start calls it by name. */
    public static void showStartingPromotions(Activity activity) {
        SharedPreferences hidden = activity.getSharedPreferences("kakao_promotions", Context.MODE_PRIVATE);
        List<KGPromotionData> shown = new ArrayList<>();
        for (KGPromotionData promotion : InfodeskData.promotions) {
            if (!hidden.getBoolean(promotion.getId(), false)) {
                shown.add(promotion);
            }
        }
        showNext(activity, shown, hidden);
    }

    private static void showNext(final Activity activity, final List<KGPromotionData> promotions, final SharedPreferences hidden) {
        if (promotions.isEmpty() || activity.isFinishing()) {
            return;
        }
        final KGPromotionData promotion = promotions.remove(0);
        StartingPromotionFragment fragment = StartingPromotionFragment.newInstance(promotion);
        fragment.setCallbackListener(new StartingPromotionFragment.StartingPromotionDialogListener() {
            public void onDismiss() {
                report("dismiss:" + promotion.getId());
                showNext(activity, promotions, hidden);
            }

            public void onImageLinkClicked(String link) {
                report("link:" + link);
                showNext(activity, promotions, hidden);
            }

            public void onCheckClicked() {
                hidden.edit().putBoolean(promotion.getId(), true).apply();
                report("check:" + promotion.getId());
                showNext(activity, promotions, hidden);
            }
        });
        fragment.show(activity.getFragmentManager(), TAG);
    }

    private static void report(String result) {
        Logger.i(TAG, result);
        results.add(result);
    }
}
