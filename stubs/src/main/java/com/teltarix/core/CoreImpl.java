// Stand-in for the game SDK behind com.teltarix (not served).
// Starts the SDK core for the game's activity and, once, initializes the SDK's plugins that are in
// the app (they register their broker calls), found by name.
package com.teltarix.core;

import android.app.Activity;
import android.content.Context;

import com.teltarix.KGResult;
import com.teltarix.Logger;

public final class CoreImpl {
    private static final String[] PLUGINS = {
        "com.teltarix.kakao.KakaoTalkAPI", "com.teltarix.kakao.KakaoIngameService", "com.teltarix.kakao.KakaoGuildService",
        "com.teltarix.KGGameShopPayment", "com.teltarix.KGTeltaRixShop",
    };

    private static boolean pluginsInitialized;

    private CoreImpl() {
    }

    public static synchronized KGResult<Void> start(Activity activity) {
        CoreManager.getInstance().start(activity);
        if (!pluginsInitialized) {
            pluginsInitialized = true;
            for (String plugin : PLUGINS) {
                initialize(plugin, activity.getApplicationContext());
            }
        }
        return KGResult.getSuccessResult();
    }

    private static void initialize(String className, Context context) {
        Class<?> type;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
        try {
            try {
                type.getMethod("initialize", Context.class).invoke(null, context);
            } catch (NoSuchMethodException e) {
                type.getMethod("initialize").invoke(null);
            }
        } catch (ReflectiveOperationException e) {
            Logger.e("CoreImpl", "Cannot initialize " + className, e);
        }
    }
}
