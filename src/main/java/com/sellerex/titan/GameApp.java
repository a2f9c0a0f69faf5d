package com.sellerex.titan;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.facebook.FacebookSdk;

import io.sentry.android.core.SentryAndroid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game's activity: loads the engine's library, shows the render surface and passes surface,
 * touch and inset events to the engine, and creates the services that the engine uses (purchases,
 * analytics, crash reporting, the update check) and forwards the lifecycle to them.
 */
public class GameApp extends Activity
{
    /** The request code of the store's buy flow, as PurchaseManagerGoogle starts it. */
    private static final int BILLING_REQUEST_CODE = 10000004;

    /** Push values as {slot, value, extra}, waiting for the engine to take them. */
    public static final List<String[]> pendingPushValues = Collections.synchronizedList(new ArrayList<String[]>());

    private static GameApp instance;
    private static boolean nativeLibraryLoaded;

    public String gameName;
    private boolean stopped;
    private GL2JNISurfaceView surfaceView;
    private PurchaseManager purchaseManager;
    private NativeFacebookManager facebook;

    public static GameApp getInstance()
    {
        return instance;
    }

    public static boolean isNativeLibraryLoaded()
    {
        return nativeLibraryLoaded;
    }

    /** Queues a push value (slot 0 is the push token); callable from any thread, before the engine runs. */
    public static void queuePushNotificationValueUpdate(int slot, String value, String extra)
    {
        pendingPushValues.add(new String[] {String.valueOf(slot), value, extra});
    }

    public static void debuggerException(Throwable exception)
    {
        Log.e("GameApp", "Caught exception", exception);
    }

    /**
     * Schedules local notification id to be posted after delaySeconds by TimeAlarm, with the
     * extras that it reads. A later call with the same id replaces it.
     */
    public static void scheduleNotification(int id, int delaySeconds, String title, String message, String sound, String userId,
            String imageURL, String channelId, String channelName, String channelDescription, int color)
    {
        Intent intent = new Intent(instance, TimeAlarm.class).putExtra("id", id).putExtra("title", title).putExtra("msg", message)
                .putExtra("sound", sound).putExtra("userId", userId).putExtra("imageURL", imageURL).putExtra("channelId", channelId)
                .putExtra("channelName", channelName).putExtra("channelDesc", channelDescription).putExtra("color", color);
        AlarmManager alarms = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000L, notificationAlarm(instance, id, intent));
    }

    /** Unschedules local notification id; without a running game there is nothing scheduled. */
    public static void cancelNotification(int id)
    {
        if (instance != null)
        {
            AlarmManager alarms = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
            alarms.cancel(notificationAlarm(instance, id, new Intent(instance, TimeAlarm.class)));
        }
    }

    private static PendingIntent notificationAlarm(Context context, int id, Intent intent)
    {
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static native void setSafeMargins(int bottom, int top, int left, int right);

    public static native void nOnTouchEvent(int action, int x, int y, int pointerId);

    public static native void nOnSurfaceCreated(Surface surface);

    public static native void nOnSurfaceChanged(Surface surface, int width, int height);

    public static native void nOnSurfaceDestroyed(Surface surface);

    public static native void nRunFromUiThread(long handle);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        SentryAndroid.init(this, new SentryConfigurator(getString(R.string.sentry_dsn)));
        gameName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        try
        {
            System.loadLibrary("titan");
            nativeLibraryLoaded = true;
        }
        catch (UnsatisfiedLinkError e)
        {
            runOnUiThread(new UnsatisfiedLinkPromptTask(this));
        }
        surfaceView = new GL2JNISurfaceView(this);
        surfaceView.setOnApplyWindowInsetsListener(new InsetsListener(this));
        setContentView(surfaceView);
        purchaseManager = new PurchaseManagerGoogle(this, "");
        new BrirodexManager(this);
        AppUpdater.checkUpdate(this);
        String facebookAppId = getString(R.string.facebook_app_id);
        if (!FacebookSdk.isInitialized() && !facebookAppId.isEmpty())
        {
            FacebookSdk.setApplicationId(facebookAppId);
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
        if (FacebookSdk.isInitialized())
        {
            facebook = new NativeFacebookManager(this);
        }
    }

    /** The game's build setting named key (a field of its BuildConfig), or null when it has none. */
    public Object getBuildConfigFromGame(String key)
    {
        try
        {
            return Class.forName(getPackageName() + ".BuildConfig").getField(key).get(null);
        }
        catch (ReflectiveOperationException e)
        {
            return null;
        }
    }

    /** The value stored under key, or "" when there is none. */
    public String getKeyValue(String key)
    {
        return getSharedPreferences("GameApp", MODE_PRIVATE).getString(key, "");
    }

    public void storeKeyValue(String key, String value)
    {
        getSharedPreferences("GameApp", MODE_PRIVATE).edit().putString(key, value).apply();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        stopped = true;
    }

    public boolean isStopped()
    {
        return stopped;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        purchaseManager.onResume();
        BrirodexManager.onResume();
        HelpshiftTitan.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        BrirodexManager.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BILLING_REQUEST_CODE)
        {
            purchaseManager.onActivityResult(requestCode, resultCode, data);
        }
        else if (facebook != null)
        {
            facebook.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy()
    {
        purchaseManager.onDestroy();
        if (facebook != null)
        {
            facebook.onDestroy();
        }
        super.onDestroy();
    }

    /** Hides the system bars, so the game keeps the whole screen. */
    public void setSystemUiVisibility()
    {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public void setSystemUiVisibilityDelayed(long delayMillis)
    {
        surfaceView.postDelayed(new Runnable()
        {
            public void run()
            {
                setSystemUiVisibility();
            }
        }, delayMillis);
    }

    /** The keyboard's field got the window focus back: the system bars may have come back too. */
    public void handleFocusGained()
    {
        setSystemUiVisibility();
    }

    /** Runs the task in the render view's queue, after the events already posted to it. */
    public void runOnView(Runnable runnable)
    {
        surfaceView.post(runnable);
    }
}
