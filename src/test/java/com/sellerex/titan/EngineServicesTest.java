/*
 * Robolectric tests cover several helpers the engine calls: the instant-app cookie store,
 * LocationService's choice between location fixes, badge-count broadcasts from AppBadgeManager,
 * and the advertiser-id lookup when Play services is absent. Setup launches the game through
 * GameLauncher before each test. Shadows are used to seed platform state, such as last-known
 * locations, and to read what was sent, such as broadcasts.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.sellerex.engine.GameLauncher;
import com.teltarix.push.AppBadgeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EngineServicesTest {
    private GameApp game;

    @Before
    public void startGame() throws Exception {
        game = (GameApp) GameLauncher.launch();
    }

    @Test
    public void instantAppCookieRoundTrips() {
        TitanInstantApps.saveCookie("level=3");
        assertEquals("level=3", TitanInstantApps.getCookie());
    }

    @Test
    public void freshestFixIsKeptAndUpdatesAreFollowed() {
        // The location permission is granted before the service starts, so start() below runs with
        // location access.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
        // The network fix is more accurate (10 vs 50) but three minutes older: 1,000,000 ms
        // against 1,180,000 ms.
        Location old = fix("network", 1_000_000L, 10f);
        Location recent = fix("gps", 1_000_000L + 3 * 60 * 1000, 50f);
        shadowOf(manager).setLastKnownLocation("network", old);
        shadowOf(manager).setLastKnownLocation("gps", recent);
        // lastLocation is static, so it is cleared to make the assertion see only what start()
        // stores.
        LocationService.lastLocation = null;

        LocationService service = new LocationService(game);
        service.start();
        ShadowLooper.idleMainLooper();

        // At a three-minute gap, recency outweighs accuracy, so the same gps object is kept.
        assertSame(recent, LocationService.lastLocation);
        // At equal time, a tighter accuracy (5 against 50) counts as better.
        assertTrue(service.isBetterLocation(fix("gps", recent.getTime(), 5f), recent));
        // A fix three minutes older is not better even at 1 m accuracy.
        assertTrue(!service.isBetterLocation(fix("gps", recent.getTime() - 3 * 60 * 1000, 1f), recent));
    }

    @Test
    public void badgeCountIsBroadcastClampedAtZero() {
        // The negative count is sent as 0 in the badge_count extra.
        AppBadgeManager.setAppBadge(game, -4);

        // The last broadcast is taken, as launching the game may have sent others.
        List<Intent> sent = shadowOf(game.getApplication()).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        assertEquals("com.sellerex.brawlstars.GameApp", badge.getStringExtra("badge_count_class_name"));
    }

    @Test
    public void advertisingIdWithoutPlayServicesNamesTheFailure() throws Exception {
        // The id is reset so the lookup runs again. It runs on its own thread, so the test waits
        // for adRequestStarted.
        ApplicationUtil.advertiserId = "";
        ApplicationUtil.requestAdvertiserInfoOnNewThread();
        GameLauncher.waitFor(() -> ApplicationUtil.adRequestStarted.get());

        // Without Play services, the id reads as the simple name of the exception that failed the
        // lookup, and tracking reports as disabled.
        assertEquals("GooglePlayServicesNotAvailableException", ApplicationUtil.getAdvertiserID());
        assertTrue(!ApplicationUtil.getAdvertiserTrackingEnabled());
    }

    /**
     * Builds a Location with only provider, time in milliseconds and accuracy in metres set.
     */
    private static Location fix(String provider, long time, float accuracy) {
        Location location = new Location(provider);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }
}
