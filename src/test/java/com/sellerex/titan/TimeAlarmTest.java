/*
 * Checks local notifications. GameApp.scheduleNotification sets an alarm whose PendingIntent
 * carries an intent for TimeAlarm, and TimeAlarm posts a notification from that intent only while
 * the game is stopped. The first test takes the saved intent out of the shadowed AlarmManager and
 * delivers it by hand after onStop. The second test calls handleLocalNotification directly while
 * the game runs and expects nothing to be posted.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sellerex.engine.GameLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;


@RunWith(RobolectricTestRunner.class)
public class TimeAlarmTest {
    @Test
    public void scheduledNotificationIsPostedWhileTheGameIsStopped() throws Exception {
        GameApp game = (GameApp) GameLauncher.launch();
        // Only id 7, the 60, the title, the body and the sound path are given; the remaining
        // arguments are empty strings and 0. The posted notification must show this title and
        // body.
        GameApp.scheduleNotification(7, 60, "Chest ready", "Open it now", "res/chest.wav", "", "", "", "", "", 0);
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The intent saved in the alarm's PendingIntent is the one that firing the alarm delivers
        // to TimeAlarm.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();

        // Stopping the game comes first, because while it runs TimeAlarm posts nothing, as the
        // second test shows.
        game.onStop();
        new TimeAlarm().onReceive(game, fired);
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waited for rather than checked at once, since onReceive is not relied on to post before
        // it returns.
        GameLauncher.waitFor(() -> shadowOf(notifications).size() == 1);

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Chest ready", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Open it now", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(com.sellerex.brawlstars.R.drawable.app_icon, notification.getSmallIcon().getResId());
        // Once the notification is posted, no scheduled alarm is expected to remain.
        GameLauncher.waitFor(() -> shadowOf(alarms).getNextScheduledAlarm() == null);
    }

    @Test
    public void nothingIsPostedWhileTheGameRuns() throws Exception {
        GameApp game = (GameApp) GameLauncher.launch();
        // A hand-built intent with only id and msg extras; handling it while the game is in front
        // must post nothing.
        Intent intent = new Intent(game, TimeAlarm.class).putExtra("id", 3).putExtra("msg", "Hi");

        TimeAlarm.handleLocalNotification(game, intent, GameApp.class);

        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
    }
}
