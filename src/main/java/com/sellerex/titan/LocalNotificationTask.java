/*
 * An AsyncTask that runs TimeAlarm.handleLocalNotification on its background thread, using the
 * context, intent and class given at construction.
 */
package com.sellerex.titan;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

public class LocalNotificationTask extends AsyncTask<String, Void, String>
{
    public Context context = null;
    public Intent intent = null;
    public Class notificationClass = null;

    public LocalNotificationTask(Context context, Intent intent, Class<?> cls)
    {
        this.context = context;
        this.intent = intent;
        this.notificationClass = cls;
    }

    @Override
    public String doInBackground(String... urls)
    {
        TimeAlarm.handleLocalNotification(this.context, this.intent, this.notificationClass);

        return null;
    }
}
