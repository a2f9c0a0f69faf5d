/*
 * Robolectric tests send calls through the static BrirodexManager and check what reaches
 * BrirodexEngine.packages, the list of packages the engine side records. Before each test, setup
 * empties that list, sets the manager to disabled and not opted out, and launches the game. Each
 * test then idles the main looper so that work posted by endContext runs before the assertions.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sellerex.engine.BrirodexEngine;
import com.sellerex.engine.GameLauncher;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class BrirodexManagerTest {
    @Before
    public void startGame() throws Exception {
        // These fields are static, so each test resets them rather than relying on a fresh object.
        BrirodexEngine.packages.clear();
        BrirodexManager.enabled = false;
        BrirodexManager.optedOut = false;
        GameLauncher.launch();
    }

    @Test
    public void contextWithEventsReachesTheEngineAsAGzippedPackage() throws Exception {
        // The second test shows that once a call leaves optedOut set, a later enabling call still
        // sends nothing.
        BrirodexManager.enable(true, 100, false);
        BrirodexManager.setKeyValue("PlayerId", "player-1");
        BrirodexManager.setKeyValue("mode", "duel");
        BrirodexManager.startContext("battle");
        BrirodexManager.onCustomEvent(3);
        BrirodexManager.endContext();
        // The package is built from work posted to the main thread, so the looper is drained
        // before packages is read.
        ShadowLooper.idleMainLooper();

        assertEquals(1, BrirodexEngine.packages.size());
        // Each package holds gzip-compressed JSON. It is inflated here and parsed as UTF-8 text.
        byte[] json = new GZIPInputStream(new ByteArrayInputStream(BrirodexEngine.packages.get(0))).readAllBytes();
        JSONObject sent = new JSONObject(new String(json, StandardCharsets.UTF_8));
        assertEquals("battle", sent.getString("context"));
        // The PlayerId key becomes the package's correlationId, while other keys such as mode go
        // under parameters.
        assertEquals("player-1", sent.getString("correlationId"));
        assertEquals("duel", sent.getJSONObject("parameters").getString("mode"));
        // events is an array of arrays. The first entry's first element holds the custom event id
        // 3 passed above.
        assertEquals(3, sent.getJSONArray("events").getJSONArray(0).getInt(0));
        assertEquals("sandbox", sent.getString("environment"));
    }

    @Test
    public void optedOutPlayerSendsNothingEvenIfEnabledLater() {
        BrirodexManager.enable(false, 100, true);
        BrirodexManager.enable(true, 100, true);
        BrirodexManager.startContext("battle");
        BrirodexManager.endContext();
        ShadowLooper.idleMainLooper();

        assertTrue(BrirodexManager.optedOut);
        assertTrue(BrirodexEngine.packages.isEmpty());
    }
}
