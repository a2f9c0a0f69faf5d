/*
 * Exercises the static bridge class Kakao under Robolectric. Each test drives Kakao's calls, then
 * idles the main looper so posted callbacks run, then reads the strings recorded in
 * KakaoEngine.calls to see what the engine was told. KGPlayer.friends, the signed-in session and
 * KakaoEngine.calls are process-wide statics, so setup resets all three before each test. Broker
 * requests go through InterfaceBrokerHandler.request with a scheme-style path and are checked by
 * result code or content. Login has to come before any call that needs a signed-in player.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sellerex.engine.GameLauncher;
import com.sellerex.engine.KakaoEngine;
import com.teltarix.KGKakaoProfile;
import com.teltarix.KGLocalPlayer;
import com.teltarix.KGPlayer;
import com.teltarix.KGResult;
import com.teltarix.KGSessionForCustomUI;
import com.teltarix.broker.InterfaceBrokerHandler;
import com.teltarix.kakao.KakaoGuildService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KakaoTest {
    /**
     * The launched activity cast to GameApp; it is the context handed to logout and to every
     * broker request.
     */
    private GameApp game;

    @Before
    public void startGame() throws Exception {
        // Cleared before launch so friends added by an earlier test cannot show up in this test's
        // getFriends results.
        KGPlayer.friends.clear();
        game = (GameApp) GameLauncher.launch();
        // The sign-in stand-in keeps its session for the process: end one left by another test.
        KGSessionForCustomUI.logout(game, result -> { });
        // Runs the logout callback and anything launch posted, so the clear below drops their
        // records instead of leaving them for the first assertion.
        ShadowLooper.idleMainLooper();
        KakaoEngine.calls.clear();
    }

    @Test
    public void loginReportsThePlayerToTheEngine() {
        // Confirms that launch set Kakao.activity to this game before any bridge call is made.
        assertSame(game, Kakao.activity);
        Kakao.start();
        ShadowLooper.idleMainLooper();
        assertTrue("no session yet, so start reports nothing", KakaoEngine.calls.isEmpty());

        Kakao.login();
        ShadowLooper.idleMainLooper();

        // The expected string is built from the live player and profile, so it holds whatever id
        // and nickname sign-in produced; the record has the form loggedIn:<id>,<nickname>.
        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        KGKakaoProfile profile = (KGKakaoProfile) player.getIdpProfile();
        assertEquals(Arrays.asList("loggedIn:" + player.getPlayerId() + "," + profile.getNickname()), KakaoEngine.calls);
        assertTrue(Kakao.isLoggedIn());
    }

    @Test
    public void friendsAreDeliveredAndOnlyKnownOnesCanBeInvited() {
        Kakao.login();
        // Three friends, all with a second profile argument that is printed as the name: f1 and f3
        // have one, f2 has null. Only f1 and f3 come back, so a friend with a null name is not
        // passed to the engine.
        KGPlayer.friends.add(new KGPlayer(new KGKakaoProfile("f1", "Ann", null)));
        KGPlayer.friends.add(new KGPlayer(new KGKakaoProfile("f2", null, "")));
        KGPlayer.friends.add(new KGPlayer(new KGKakaoProfile("f3", "Bob", "")));
        // Idled after login so its loggedIn record lands before the clear, which leaves only
        // friend and invite records.
        ShadowLooper.idleMainLooper();
        KakaoEngine.calls.clear();

        Kakao.getFriends();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("receivedFriend:f1,Ann", "receivedFriend:f3,Bob"), KakaoEngine.calls);

        // f2 was never delivered, so inviting it adds no record, but inviting f3 does. That gives
        // three records in all: two receivedFriend plus one inviteResult.
        Kakao.inviteFriend("f2", "me", "https://example.test/play", "template");
        Kakao.inviteFriend("f3", "me", "https://example.test/play", "template");
        ShadowLooper.idleMainLooper();
        assertEquals("inviteResult:true,200,f3", KakaoEngine.calls.get(KakaoEngine.calls.size() - 1));
        assertEquals(3, KakaoEngine.calls.size());
    }

    @Test
    public void existingSessionIsReportedOnStartAndLogoutEndsIt() throws Exception {
        Kakao.login();
        ShadowLooper.idleMainLooper();
        String playerId = KGLocalPlayer.getCurrentPlayer().getPlayerId();
        KakaoEngine.calls.clear();

        // With a session already open, start reports loggedIn without any looper idle, so the
        // record is at index 0 right away.
        Kakao.start();
        assertTrue(KakaoEngine.calls.get(0).startsWith("loggedIn:" + playerId + ","));

        // logoutResult is expected at index 1, after the loggedIn record that start produced.
        Kakao.logout();
        ShadowLooper.idleMainLooper();
        assertEquals("logoutResult:true", KakaoEngine.calls.get(1));
        assertTrue(!Kakao.isLoggedIn());
    }

    @Test
    public void brokerCallsOfThePluginsNeedASignedInPlayer() {
        Kakao.start();
        ShadowLooper.idleMainLooper();
        // The same request is sent before and after login. Before login it answers 3002; after
        // login it succeeds and its content map holds an ingameStatus key.
        String status = "Zinny://KakaoIngameService.requestIngameStatus";
        assertEquals(3002, InterfaceBrokerHandler.request(game, status, null).getCode());

        Kakao.login();
        ShadowLooper.idleMainLooper();
        KGResult<?> result = InterfaceBrokerHandler.request(game, status, null);
        assertTrue(result.isSuccess());
        assertTrue(((Map<?, ?>) result.getContent()).containsKey("ingameStatus"));
        // An unknown path answers 404 even when signed in, which sets it apart from the 3002
        // returned before login.
        assertEquals(404, InterfaceBrokerHandler.request(game, "Zinny://Nothing.here", null).getCode());
    }

    @Test
    public void guildLinksGoOnlyToAChatThePlayerRejoined() {
        Kakao.start();
        Kakao.login();
        ShadowLooper.idleMainLooper();

        // Before rejoin, a link for (1, 7) answers 406 with this description. rejoin(1, 7) returns
        // text ending in /1/7, and after it the same send succeeds.
        KGResult<Void> before = KakaoGuildService.sendLink(1, 7, 3, "", "1");
        assertEquals(406, before.getCode());
        assertEquals("Request not exist data.", before.getDescription());
        KGResult<String> joined = KakaoGuildService.rejoin(1, 7);
        assertTrue(joined.getContent().endsWith("/1/7"));
        assertTrue(KakaoGuildService.sendLink(1, 7, 3, "", "1").isSuccess());
    }

    @Test
    public void talkFeedsBadgesAndImagesGoThroughTheBroker() throws Exception {
        Kakao.start();
        Map<String, Object> feed = new java.util.HashMap<>();
        feed.put("feedId", "season-7");
        feed.put("title", "Season 7");
        // postFeed answers 401 before login. After login the same map is sent again and its feedId
        // comes back in the content.
        assertEquals(401, InterfaceBrokerHandler.request(game, "Zinny://KakaoTalkAPI.postFeed", feed).getCode());

        Kakao.login();
        ShadowLooper.idleMainLooper();
        assertEquals("season-7", ((Map<?, ?>) InterfaceBrokerHandler.request(game, "Zinny://KakaoTalkAPI.postFeed", feed).getContent()).get("feedId"));

        Map<String, Object> badge = new java.util.HashMap<>();
        badge.put("badgeId", "trophy");
        badge.put("title", "Trophy");
        badge.put("badgeImages", java.util.Collections.singletonMap("small", "https://example.test/t.png"));
        // updateBadge answers 404 until postBadge has been called with the same map; then the same
        // update succeeds.
        assertEquals(404, InterfaceBrokerHandler.request(game, "Zinny://KakaoTalkAPI.updateBadge", badge).getCode());
        assertTrue(InterfaceBrokerHandler.request(game, "Zinny://KakaoTalkAPI.postBadge", badge).isSuccess());
        assertTrue(InterfaceBrokerHandler.request(game, "Zinny://KakaoTalkAPI.updateBadge", badge).isSuccess());

        // The file is created in the app's cache dir. The upload's imageUrl must be a file URI
        // that resolves back to a file that exists.
        java.io.File image = java.io.File.createTempFile("shot", ".png", game.getCacheDir());
        Map<String, Object> upload = new java.util.HashMap<>();
        upload.put("imageType", "MAGAZINE1");
        upload.put("imagePath", image.getPath());
        String url = (String) ((Map<?, ?>) InterfaceBrokerHandler.request(game, "Zinny://KakaoTalkAPI.uploadKageImage", upload).getContent()).get("imageUrl");
        assertTrue(new java.io.File(java.net.URI.create(url)).exists());
    }
}
