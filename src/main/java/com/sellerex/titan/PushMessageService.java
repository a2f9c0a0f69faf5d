package com.sellerex.titan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.helpshift.CoreInternal;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Receives Firebase messages and token updates. It forwards tokens to the game, hands Helpshift
 * pushes to Helpshift, and turns everything else into a local notification.
 */
public class PushMessageService extends FirebaseMessagingService
{
    public static void register()
    {
        requestToken();
    }

    static public void onDestroy(GameApp activity) {}

    /**
     * Does nothing until a GameApp instance exists. The token arrives asynchronously, and only the
     * success path forwards it, as push value slot 0.
     */
    static public void requestToken()
    {
        if (GameApp.getInstance() != null)
        {
            FirebaseInstanceId instanceId = FirebaseInstanceId.a();
            com.google.android.gms.tasks.i_2 task = (com.google.android.gms.tasks.i_2) instanceId.c(com.google.firebase.iid.e_2.a(instanceId.b), "*");
            GameApp tokenActivity = GameApp.getInstance();
            r3.d_2 listener = new r3.d_2()
            {
                @Override
                public void onSuccess(Object instanceIdResult)
                {
                    String newToken = ((l5.a_2) instanceIdResult).a();
                    GameApp.queuePushNotificationValueUpdate(0, newToken, "");
                }
            };
            Executor executor = r3.f_2.a;
            int i = r3.k_2.a;

            com.google.android.gms.tasks.g_2 successCallback = new com.google.android.gms.tasks.g_2<>(executor, listener);
            task.b.b(successCallback);

            r1.f_2 lifecycleFragment = LifecycleCallback.b(tokenActivity);
            com.google.android.gms.tasks.i_2.a_2 stopCallback = lifecycleFragment.n("TaskOnStopCallback", com.google.android.gms.tasks.i_2.a_2.class);
            if (stopCallback == null)
            {
                stopCallback = new com.google.android.gms.tasks.i_2.a_2(lifecycleFragment);
            }
            // The activity-scoped callback holds the listener only through a weak reference.
            WeakReference<com.google.android.gms.tasks.g_2> weakReference = new WeakReference(successCallback);
            synchronized (stopCallback.g) {
                stopCallback.g.add(weakReference);
            }

            task.r();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message)
    {
        String from = message.a.getString("from");

        // build the data map from the message extras on first access
        if (message.g == null)
        {
            Bundle extras = message.a;
            o.a_2<String, String> parsedData = new o.a_2<>();
            for (String key : extras.keySet())
            {
                Object value = extras.get(key);
                if (value instanceof String)
                {
                    String stringValue = (String) value;
                    // Reserved keys ("google." and "gcm." prefixes, from, message_type,
                    // collapse_key) and non-string extras are left out of the data map.
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key"))
                    {
                        parsedData.put(key, stringValue);
                    }
                }
            }
            message.g = parsedData;
        }

        Map dataObject = message.g;

        // Helpshift pushes go to Helpshift on the UI thread and never reach the game's own
        // notification path. Without a running GameApp they are dropped.
        if (dataObject.containsKey("origin") && "helpshift".equals(dataObject.get("origin")))
        {
            if (GameApp.getInstance() == null)
                return;

            Context context = this;

            String apiKey = getResources().getString(R.string.helpshift_apiKey);
            String domainName = getResources().getString(R.string.helpshift_domain);
            String appId = getResources().getString(R.string.helpshift_appId);

            HelpshiftTitan.callInit();
            HelpshiftTitan.start(apiKey, domainName, appId);

            final Map data = dataObject;
            final Context dContext = context;
            GameApp.getInstance().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (data != null && data.size() != 0)
                    {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        Iterator it = data.entrySet().iterator();
                        while (it.hasNext())
                        {
                            Map.Entry pair = (Map.Entry) it.next();
                            bundle.putString((String) pair.getKey(), (String) pair.getValue());
                        }
                        intent.putExtras(bundle);
                        CoreInternal.a(dContext, intent);
                    }
                }
            });

            HelpshiftTitan.requestNotificationCount();
            return;
        }

        if (dataObject.size() > 0)
        {
            String data = dataObject.toString();
        }

        String title = message.r2().b;
        String messageTitle = (String) dataObject.get("userId");
        String messageId = (String) dataObject.get("channelId");
        String messageName = (String) dataObject.get("channelName");
        String messageDescription = (String) dataObject.get("channelDesc");
        String imageURL = (String) dataObject.get("imageURL");
        String color = (String) dataObject.get("color");
        int colorVal = 0;
        // A "color" data value must be a decimal integer, e.g. "16711680". Otherwise the
        // message.r2().d value goes through Color.parseColor, e.g. "#FF0000". An unparsable value
        // leaves 0.
        if (color != null)
        {
            try
            {
                colorVal = Integer.parseInt(color);
            }
            catch (NumberFormatException e)
            {
            }
        }
        else
        {
            color = message.r2().d;
            if (color != null)
            {
                try
                {
                    colorVal = Color.parseColor(color);
                }
                catch (Exception e)
                {

                }
            }
        }

        Context context = getApplicationContext();
        String mTitle = message.r2().b;
        String mBody = message.r2().a;
        String icon = message.r2().c;
        String intentExtraClassName = "";

        Class mClass = null;

        // Resolves the launch activity for the notification's tap target. On any failure mClass
        // stays null.
        try
        {
            String packageName = getApplicationContext().getPackageName();
            intentExtraClassName = getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName();
            mClass = Class.forName(intentExtraClassName);
        }
        catch (Exception e)
        {
        }

        TimeAlarm.createNotification(context, mTitle, mBody, icon, messageTitle, imageURL, messageId, messageName, messageDescription, colorVal, mClass, null);
    }

    @Override
    public void onNewToken(String token)
    {
        // Refreshed tokens take the same route as requestToken results.
        super.onNewToken(token);

        String newToken = token;
        GameApp.queuePushNotificationValueUpdate(0, newToken, "");
    }
}
