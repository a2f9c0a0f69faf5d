/*
 * Robolectric tests drive NativeFacebookManager's share, game-request and login flows, with the
 * Facebook SDK initialised but kept offline. Setup gives the SDK a fixed app id and an executor
 * that drops every task, launches the game, and then empties FacebookEngine.calls and the current
 * access token. Each test starts a flow and idles the main looper so the SDK starts its dialog
 * activity for a result. answer() then returns a result to that dialog, and the test checks the
 * toast shown or the calls recorded for the engine.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.sellerex.engine.FacebookEngine;
import com.sellerex.engine.GameLauncher;

import org.junit.Before;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private Activity game;

    @Before
    public void startWithFacebook() throws Exception {
        // The device grants the normal permission INTERNET at install. A configured app id, and
        // Facebook's servers kept out of reach: the SDK's background work is dropped and it logs no
        // app events.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        FacebookSdk.setExecutor(task -> { });
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.setApplicationId("1234");
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        game = GameLauncher.launch();
        // Emptied after launch so that calls made while the game starts up are not counted.
        FacebookEngine.calls.clear();
        // Tests begin logged out; the one that needs a login sets its own token.
        AccessToken.setCurrentAccessToken(null);
    }

    /** Facebook's web dialog, started for a result, answers with the given results. */
    private void answer(Bundle results, int resultCode) {
        // Takes, and removes from the queue, the next activity started for a result, which is the
        // dialog the flow just opened.
        ShadowActivity.IntentForResult page = Shadows.shadowOf(game).getNextStartedActivityForResult();
        // A null result stands for a dismissed dialog with no data. Otherwise the results are
        // wrapped in a protocol result intent built from the request intent, so the SDK can match
        // the answer to its pending call.
        Intent answer = results == null ? null : NativeProtocol.createProtocolResultIntent(page.intent, results, null);
        Shadows.shadowOf(game).receiveResult(page.intent, resultCode, answer);
        // Runs the SDK's callback, which shows the toast or reports to the engine.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sharedLinkReportsThePostedStory() {
        NativeFacebookManager.shareLink("Title", "A game", "https://example.test/game", "");
        ShadowLooper.idleMainLooper();
        Bundle posted = new Bundle();
        posted.putString("post_id", "post-1");
        answer(posted, Activity.RESULT_OK);
        assertEquals("Posted story", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameRequestOfALoggedInPlayerIsSent() {
        // The token's app id matches the configured 1234, so the player counts as logged in for
        // this app and the request dialog opens directly.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "1234", "player-1", null, null, null, AccessTokenSource.WEB_VIEW, null, null, null));
        NativeFacebookManager.sendGameRequest("Join me", "Brawl", "", "friend-1");
        ShadowLooper.idleMainLooper();
        Bundle sent = new Bundle();
        sent.putString("request", "request-1");
        answer(sent, Activity.RESULT_OK);
        assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameRequestWaitsForTheLoginAndACancelledLoginTellsTheEngine() {
        // With no token, the request first opens FacebookActivity to log in. peek leaves that
        // activity queued so answer() can take it.
        NativeFacebookManager.sendGameRequest("Join me", "Brawl", "", "");
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult login = Shadows.shadowOf(game).peekNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());
        // Cancelling the login reports facebookLogout as the engine's only call, and no request
        // dialog follows.
        answer(null, Activity.RESULT_CANCELED);
        assertEquals(Arrays.asList("facebookLogout"), FacebookEngine.calls);
        assertNull(Shadows.shadowOf(game).getNextStartedActivityForResult());
    }
}
