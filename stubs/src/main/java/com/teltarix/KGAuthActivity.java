// Stand-in for the game SDK behind com.teltarix (not served).
// The SDK's transparent helper activity: it runs an action that needs an activity of its own (such
// as starting the payment page for a result) and hands the results to AuthActivityManager's
// listeners. A helper that is closed before a result arrives releases its caller with no result.
package com.teltarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltarix.auth.AuthActivityManager;
import com.teltarix.util.MutexLock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class KGAuthActivity extends Activity {
    public interface KGActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent intent);

        void onDestroy();
    }

    public interface KGActivityAction {
        void onActivityAction(Activity activity);
    }

    private static final AtomicInteger NEXT = new AtomicInteger();
    private static final Map<Integer, KGActivityAction> ACTIONS = new ConcurrentHashMap<>();
    private static final Map<Integer, MutexLock> LOCKS = new ConcurrentHashMap<>();

    private MutexLock lock;

    public static void start(Activity activity, KGActivityAction action, MutexLock lock) {
        int id = NEXT.incrementAndGet();
        ACTIONS.put(id, action);
        LOCKS.put(id, lock);
        activity.startActivity(new Intent(activity, KGAuthActivity.class).putExtra("action", id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = getIntent().getIntExtra("action", 0);
        KGActivityAction action = ACTIONS.remove(id);
        lock = LOCKS.remove(id);
        if (action == null || lock == null) {
            finish();
            return;
        }
        AuthActivityManager.getInstance().addActivity(lock, this);
        action.onActivityAction(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AuthActivityManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lock != null) {
            lock.unlock();
        }
    }
}
