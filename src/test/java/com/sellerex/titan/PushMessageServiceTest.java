/*
 * Checks PushMessageService by calling its callbacks directly on an instance built with
 * Robolectric. Token events are read from GameApp.pendingPushValues, a static queue of string
 * arrays for the engine, which setup empties before launch. Displayed messages are read from the
 * shadowed NotificationManager. A message whose origin is helpshift goes to HelpshiftTitan and
 * posts no notification.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.sellerex.engine.GameLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushMessageServiceTest {
    private GameApp game;
    private PushMessageService service;

    @Before
    public void startGame() throws Exception {
        GameApp.pendingPushValues.clear();
        game = (GameApp) GameLauncher.launch();
        // create() runs the service's onCreate before any callback is invoked on it.
        service = Robolectric.buildService(PushMessageService.class).create().get();
    }

    @Test
    public void newTokenIsQueuedForTheEngine() {
        service.onNewToken("token-1");

        // Each queued value has three elements: "0", the token, and an empty string.
        assertArrayEquals(new String[] {"0", "token-1", ""}, GameApp.pendingPushValues.get(0));
    }

    @Test
    public void registerQueuesTheInstallsTokenForTheEngine() throws Exception {
        // register gets the token asynchronously, hence the wait. Calling it a second time queues
        // another entry with the same token, so the token stays the same across calls.
        PushMessageService.register();
        GameLauncher.waitFor(() -> !GameApp.pendingPushValues.isEmpty());

        String[] value = GameApp.pendingPushValues.get(0);
        assertEquals("0", value[0]);
        assertTrue(value[1].startsWith("100000000000:"));
        PushMessageService.register();
        GameLauncher.waitFor(() -> GameApp.pendingPushValues.size() == 2);
        assertEquals(value[1], GameApp.pendingPushValues.get(1)[1]);
    }

    @Test
    public void messageBecomesANotificationWithItsTitleAndBody() throws Exception {
        Bundle extras = new Bundle();
        // The title and body given under the gcm.n keys are what the posted notification must
        // show, together with the app icon as its small icon.
        extras.putString("gcm.n.e", "1");
        extras.putString("gcm.n.title", "Club war");
        extras.putString("gcm.n.body", "Your club needs you");
        extras.putString("userId", "p7");
        service.onMessageReceived(new RemoteMessage(extras));

        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Club war", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your club needs you", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(com.sellerex.brawlstars.R.drawable.app_icon, notification.getSmallIcon().getResId());
    }

    @Test
    public void supportPushGoesToTheSupportBridgeAndRaisesTheUnreadCount() {
        Bundle extras = new Bundle();
        // The origin key routes this message to HelpshiftTitan: it is started, its notification
        // count becomes one, and the NotificationManager stays empty.
        extras.putString("origin", "helpshift");
        extras.putString("alert", "You have a reply");
        service.onMessageReceived(new RemoteMessage(extras));
        // Idled because the HelpshiftTitan work runs on the main looper.
        ShadowLooper.idleMainLooper();

        assertTrue(HelpshiftTitan.started);
        assertEquals(1, HelpshiftTitan.getNotificationCount());
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
    }
}
