package com.teltarix.push;

import android.content.Context;
import android.content.Intent;

import com.teltarix.Logger;
import com.teltarix.core.UiThreadManager;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 앱 아이콘 배지 관리자
 */
 public class AppBadgeManager {
    /** 로그 태그 */
    private static final String TAG = "AppBadgeManager";

    /** 리스너 목록 */
    private static List<AppBadgeChangeListener> listeners = new ArrayList<AppBadgeChangeListener>();

    /** 배지 변경 리스너 */
    public interface AppBadgeChangeListener {
        /**
         * 배지카운트 변경
         * @param badgeCount 배지 카운트
         */
        void onChangeBadgeCount(int badgeCount);
    }

    /**
     * 배지 변경 리스너를 추가한다.
     * @param listener
     */
    private static void addAppBadgeChangeListener(AppBadgeChangeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * 배지 변경 이벤트를 전송한다.
     * @param badgeCount 배지 카운트
     */
    private static void notifyAppBadgeChangeEvent(final int badgeCount) {
        // Callbacks are posted to the UI thread, so listeners run later, outside this lock, and
        // may see counts in posting order only.
        synchronized (listeners) {
            for(final AppBadgeChangeListener listener : listeners) {
                UiThreadManager.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        listener.onChangeBadgeCount(badgeCount);
                    }
                });
            }
        }
    }

    /**
     * 배지 변경 리스너를 삭제한다.
     * @param listener
     */
    private static void removeAppBadgeChangeListener(AppBadgeChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * 배지 카운트를 설정한다.
     * @param context 컨텍스트
     * @param badgeCount 배지 카운트
     */
    public static void setAppBadge(Context context, int badgeCount) {
        // The public overload always passes false. Listener events are sent only through the
        // private overload with notify set to true.
        setAppBadge(context, badgeCount, false);
    }

    /**
     * 배지 카운트를 설정한다.
     * @param context 컨텍스트
     * @param badgeCount 배지 카운트
     * @param notify 배지 카운트 변경에 대한 이벤트 전송여부
     */
    private static void setAppBadge(Context context, int badgeCount, boolean notify) {
        Logger.d(TAG, "setAppBadge: "+ badgeCount);
        if(context == null) {
            return;
        }
        // 음수값 처리
        if(badgeCount < 0) {
            badgeCount = 0;
        }
        try {
            // Caught on its own so a failure here, such as a null launch intent when the package
            // has no launcher activity, does not stop ShortcutBadger below.
            try{
                setAppBadgeImpl(context, badgeCount);
            }catch(Exception e){
                Logger.e(TAG, e.toString(), e);
            }

            boolean success = false;

            // Both branches apply the count through ShortcutBadger, and 0 removes the badge.
            // success is only logged and does not affect notify.
            if (badgeCount > 0) {
                try {
                    ShortcutBadger.applyCountOrThrow(context, badgeCount);
                    success = true;
                } catch (ShortcutBadgeException e) {
                    // 실패 시 success는 false로 유지
                }
                Logger.i(TAG, "ShortcutBadger.applyCount: " + success);
            }else{
                try {
                    ShortcutBadger.applyCountOrThrow(context, 0);
                    success = true;
                } catch (ShortcutBadgeException e) {
                    // 실패 시 success는 false로 유지
                }
                Logger.i(TAG, "ShortcutBadger.removeCount: " + success);
            }

            // 배지 변경에 대한 이벤트 전송
            if(notify == true) {
                notifyAppBadgeChangeEvent(badgeCount);
            }
        } catch (Exception e) {
            // 익셉션 출력
            Logger.e(TAG, e.toString(), e);
        }
    }

    /** 배지 카운트 변경 브로드캐스트를 전송한다. */
    private static void setAppBadgeImpl(Context context, int badgeCount) {
        String packageName = context.getPackageName();
        // Receivers of this broadcast get the package, its launcher activity class and the clamped
        // count.
        String className = context.getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", className);
        intent.putExtra("badge_count", badgeCount);
        context.sendBroadcast(intent);
    }
}
