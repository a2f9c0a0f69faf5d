/*
 * Robolectric test of the game's launch. It checks that the launcher starts the GameApp activity
 * and registers it as the shared instance. It also checks that a GL surface view is the first
 * child of the content and that a toast is shown.
 */
package com.sellerex.brawlstars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.sellerex.engine.GameLauncher;
import com.sellerex.titan.GL2JNISurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {
    @Test
    public void launcherStartsTheGameOnItsRenderSurface() throws Exception {
        Activity activity = GameLauncher.launch();

        assertTrue(activity instanceof GameApp);
        // getInstance must return the same object that the launcher produced.
        assertSame(activity, com.sellerex.titan.GameApp.getInstance());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof GL2JNISurfaceView);
        // The launch must show a toast with exactly this text.
        assertEquals("Mod creators group: community.example", ShadowToast.getTextOfLatestToast());
    }
}
