/*
 * Receives push tokens and messages from Firebase Cloud Messaging. Tokens, whether requested
 * through requestToken or delivered by onNewToken, are passed to
 * GameApp.queuePushNotificationValueUpdate. Messages whose data has origin set to helpshift go to
 * the Helpshift SDK on the UI thread. Other messages become a local notification that
 * TimeAlarm.createNotification builds from the notification payload and data keys.
 */
package com.sellerex.titan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.helpshift.CoreInternal;

import java.util.Iterator;
import java.util.Map;

public class PushMessageService extends FirebaseMessagingService
{
    public static void register()
    {
        requestToken();
    }

    static public void onDestroy(GameApp activity) {}

    /**
     * Does nothing while no GameApp instance exists; otherwise the token arrives later,
     * asynchronously, in the success listener.
     */
    static public void requestToken()
    {
        if (GameApp.getInstance() != null)
        {
            GameApp tokenActivity = GameApp.getInstance();
            OnSuccessListener<String> listener = new OnSuccessListener<String>()
            {
                @Override
                public void onSuccess(String newToken)
                {
                    GameApp.queuePushNotificationValueUpdate(0, newToken, "");
                }
            };
            // The listener is scoped to the activity, so it is dropped when the activity stops.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(tokenActivity, listener);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message)
    {
        String from = message.getFrom();

        // The data map leaves out the reserved keys ("google." and "gcm." prefixes, from,
        // message_type, collapse_key) and non-string extras.
        Map dataObject = message.getData();

        // Helpshift messages need the running GameApp to post to its UI thread, so they are
        // dropped when it is absent. The SDK is initialised and started with credentials from
        // string resources before the data is delivered.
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
                    // Each data entry is copied into the intent extras as a string pair; an empty
                    // map delivers nothing.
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

            // Runs right after posting, so it may execute before the UI-thread delivery above.
            HelpshiftTitan.requestNotificationCount();
            return;
        }

        if (dataObject.size() > 0)
        {
            String data = dataObject.toString();
        }

        // A data-only message has no notification block, which leaves title, body, sound and the
        // fallback colour null.
        RemoteMessage.Notification notification = message.getNotification();
        String title = notification != null ? notification.getTitle() : null;
        // These data keys feed createNotification's arguments: userId, channelId, channelName,
        // channelDesc and imageURL. A key that is absent gives null.
        String messageTitle = (String) dataObject.get("userId");
        String messageId = (String) dataObject.get("channelId");
        String messageName = (String) dataObject.get("channelName");
        String messageDescription = (String) dataObject.get("channelDesc");
        String imageURL = (String) dataObject.get("imageURL");
        String color = (String) dataObject.get("color");
        int colorVal = 0;
        // A "color" data value must be a decimal integer, e.g. "16711680". Otherwise the
        // notification's colour goes through Color.parseColor, e.g. "#FF0000". An unparsable value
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
            color = notification != null ? notification.getColor() : null;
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
        String mTitle = notification != null ? notification.getTitle() : null;
        String mBody = notification != null ? notification.getBody() : null;
        String sound = notification != null ? notification.getSound() : null;
        String intentExtraClassName = "";

        Class mClass = null;

        // Resolves the app's launch activity class for the notification; any failure, such as no
        // launch intent, leaves mClass null.
        try
        {
            String packageName = getApplicationContext().getPackageName();
            intentExtraClassName = getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName();
            mClass = Class.forName(intentExtraClassName);
        }
        catch (Exception e)
        {
        }

        TimeAlarm.createNotification(context, mBody, mTitle, sound, messageTitle, imageURL, messageId, messageName, messageDescription, colorVal, mClass, null);
    }

    /**
     * Reports a refreshed token through the same call as requestToken, so GameApp handles both
     * paths the same way.
     */
    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);

        String newToken = token;
        GameApp.queuePushNotificationValueUpdate(0, newToken, "");
    }
}
