// Stand-in for the game SDK behind com.teltarix (not served).
// Keeps the SDK's helper activities (KGAuthActivity) and who waits for their results: an activity
// result goes to every listener, and the helper started for a lock is finished by that lock.
package com.teltarix.auth;

import android.app.Activity;
import android.content.Intent;

import com.teltarix.KGAuthActivity;
import com.teltarix.util.MutexLock;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AuthActivityManager {
    private static final AuthActivityManager INSTANCE = new AuthActivityManager();

    private final List<KGAuthActivity.KGActivityResultListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<MutexLock, Activity> activities = new ConcurrentHashMap<>();

    private AuthActivityManager() {
    }

    public static AuthActivityManager getInstance() {
        return INSTANCE;
    }

    public void addResultListener(KGAuthActivity.KGActivityResultListener listener) {
        listeners.add(listener);
    }

    public void removeResultListener(KGAuthActivity.KGActivityResultListener listener) {
        listeners.remove(listener);
    }

    public void addActivity(MutexLock lock, Activity activity) {
        activities.put(lock, activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (KGAuthActivity.KGActivityResultListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void finishActivity(MutexLock lock) {
        Activity activity = activities.remove(lock);
        if (activity != null) {
            activity.finish();
        }
    }
}
