package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sellerex.engine.GameLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import support.SupportActivity;

@RunWith(RobolectricTestRunner.class)
public class HelpshiftTitanTest {
    private GameApp game;

    @Before
    public void startSupport() throws Exception {
        HelpshiftTitan.started = false;
        HelpshiftTitan.clearMetadata();
        com.helpshift.CoreInternal.clearUnreadCount();
        game = (GameApp) GameLauncher.launch();
        HelpshiftTitan.start("key", "support.example.test", "app");
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showFaqOpensTheFaqScreen() {
        HelpshiftTitan.showFAQ();
        ShadowLooper.idleMainLooper();

        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(SupportActivity.FAQS, opened.getStringExtra(SupportActivity.SCREEN));
        assertNull(opened.getStringExtra(SupportActivity.ID));
    }

    @Test
    public void unreadCountFromPushesIsClearedByReadingTheConversation() {
        Intent push = new Intent().putExtra("origin", "helpshift");
        HelpshiftTitan.handlePushInternal(game, push);
        HelpshiftTitan.handlePushInternal(game, push);
        ShadowLooper.idleMainLooper();
        assertEquals(2, HelpshiftTitan.getNotificationCount());

        HelpshiftTitan.showConversation();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(SupportActivity.CONVERSATION, opened.getStringExtra(SupportActivity.SCREEN));
        Robolectric.buildActivity(SupportActivity.class, opened).setup();
        assertTrue(HelpshiftTitan.isVisible());

        HelpshiftTitan.onResume();
        ShadowLooper.idleMainLooper();
        assertEquals(0, HelpshiftTitan.getNotificationCount());
    }

    @Test
    public void unknownContactUsModeFallsBackAndTagsGoIntoTheMetadata() throws Exception {
        HelpshiftTitan.setContactUsMode(9);
        HelpshiftTitan.setMetadata("level", "12");
        HelpshiftTitan.setMetadataTags("vip,beta");

        assertEquals(Integer.valueOf(1), HelpshiftTitan.buildConfig().contactUsMode);
        java.util.Map<String, Object> metadata = new MetadataProvider().call();
        assertEquals("12", metadata.get("level"));
        assertEquals("beta", ((String[]) metadata.get("hs-tags"))[1]);
    }
}
