// Stand-in for the Kakao SDK (not served).
// The app's Kakao settings: its app key (the manifest's meta-data com.kakao.sdk.AppKey, none here)
// and its phase, which is production.
package com.kakao.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.teltarix.core.CoreManager;

public final class KakaoContextService {
    private static final KakaoContextService INSTANCE = new KakaoContextService();

    private KakaoContextService() {
    }

    public static KakaoContextService getInstance() {
        return INSTANCE;
    }

    public PhaseInfo phaseInfo() {
        return new PhaseInfo(CoreManager.getInstance().getActivity());
    }

    public static final class PhaseInfo {
        private final Context context;

        PhaseInfo(Context context) {
            this.context = context;
        }

        public String appKey() {
            if (context == null) {
                return null;
            }
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                return info.metaData == null ? null : info.metaData.getString("com.kakao.sdk.AppKey");
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        public KakaoPhase phase() {
            return KakaoPhase.PRODUCTION;
        }
    }
}
