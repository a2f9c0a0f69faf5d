/*
 * Checks the game-shop payment path reached through InterfaceBrokerHandler under GameShopPayment
 * paths. GameShopServer's static paid flag and items map decide the server's answers. Setup
 * launches the game, starts Kakao and signs in; teardown resets paid, which would otherwise carry
 * into the next test. The pay helper runs startPayment on its own thread, since that request
 * returns only once the payment activities answer, and meanwhile drives those activities by hand.
 * The tests cover an unpaid payment, the full order life cycle with coin balance, refusal when
 * signed out, and the payment-list page.
 */
package com.teltarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.kakao.gameshop.sdk.KakaoPaymentActivity;
import com.kakao.gameshop.sdk.KakaoPaymentListActivity;
import com.sellerex.engine.GameLauncher;
import com.sellerex.engine.GameShopServer;
import com.teltarix.broker.InterfaceBrokerHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GameShopTest {
    private Activity game;

    @Before
    public void startGame() throws Exception {
        game = GameLauncher.launch();
        com.sellerex.titan.Kakao.start();
        // Idling lets the sign-in callbacks run before any test reads the session or its access
        // token.
        KGSession.signIn(game);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void unpaid() {
        GameShopServer.paid = false;
    }

    /** The engine's payment call, with the system's part played here: the SDK's helper and the payment page run and answer. */
    private KGResult<?> pay(String itemCode) throws Exception {
        final Map<String, Object> params = new HashMap<>();
        params.put("itemCode", itemCode);
        params.put("developerPayload", "chest-7");
        // Holds the broker result that the worker thread writes; the AtomicReference makes it
        // visible to the test thread that polls it.
        final AtomicReference<KGResult<?>> answer = new AtomicReference<>();
        new Thread(() -> answer.set(InterfaceBrokerHandler.request(game, "Zinny://GameShopPayment.startPayment", params))).start();
        final ShadowActivity shadowGame = Shadows.shadowOf(game);
        final AtomicReference<Intent> helper = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so it is read until one appears
        // and then kept; later polls only check the stored value.
        GameLauncher.waitFor(() -> {
            if (helper.get() == null) {
                helper.set(shadowGame.getNextStartedActivity());
            }
            return helper.get() != null;
        });
        // The helper activity is built from that intent. It must start the payment page for a
        // result and put the item code in item_code.
        Activity auth = Robolectric.buildActivity(KGAuthActivity.class, helper.get()).setup().get();
        ShadowActivity.IntentForResult page = Shadows.shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(KakaoPaymentActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals(itemCode, page.intent.getStringExtra("item_code"));
        // The payment activity runs until it finishes, and its code and intent are then delivered
        // to the helper by hand.
        Activity payment = Robolectric.buildActivity(KakaoPaymentActivity.class, page.intent).setup().get();
        GameLauncher.waitFor(payment::isFinishing);
        ShadowActivity shadowPayment = Shadows.shadowOf(payment);
        Shadows.shadowOf(auth).receiveResult(page.intent, shadowPayment.getResultCode(), shadowPayment.getResultIntent());
        // Only after that result arrives does the worker's request return, and the helper must be
        // finishing too.
        GameLauncher.waitFor(() -> answer.get() != null);
        assertTrue(auth.isFinishing());
        return answer.get();
    }

    /**
     * Fails with the result's text as the message on any non-success, else returns the content as
     * a map.
     */
    private Map<?, ?> call(String api, Map<String, Object> params) {
        KGResult<?> result = InterfaceBrokerHandler.request(game, "Zinny://GameShopPayment." + api, params);
        assertTrue(result.toString(), result.isSuccess());
        return (Map<?, ?>) result.getContent();
    }

    @Test
    public void aPlayerWhoCannotPayGetsACancelledPaymentAndNoOrder() throws Exception {
        // paid is false, so pay answers 9001 and no incomplete order is left behind.
        assertEquals(9001, pay("coins_100").getCode());
        assertTrue(((List<?>) call("loadIncompleteOrders", null).get("userOrderList")).isEmpty());
    }

    @Test
    public void aPaidOrderIsCompletedOnceAndItsCoinsAreAddedAndKeptForThePlayersNextSignIn() throws Exception {
        GameShopServer.paid = true;
        GameShopServer.items.put("coins_100", 100);
        // The balance is read first so the later check is relative: before + 100, where 100 is the
        // amount set for coins_100 in GameShopServer.items.
        int before = ((KGTeltaRixShop.KGKakaoCoinBalance) call("loadCoinBalance", null).get("coinBalance")).getAmount();

        // The order carries the developerPayload that pay sent, and it stays listed as incomplete
        // until completed.
        KGTeltaRixShop.KGKakaoOrder order = (KGTeltaRixShop.KGKakaoOrder) pay("coins_100").getContent();
        assertEquals("chest-7", order.getDeveloperPayload());
        List<?> incomplete = (List<?>) call("loadIncompleteOrders", null).get("userOrderList");
        assertEquals(order.getOrderId(), ((KGTeltaRixShop.KGKakaoOrder) incomplete.get(0)).getOrderId());

        Map<String, Object> complete = new HashMap<>();
        complete.put("orderId", String.valueOf(order.getOrderId()));
        // A wrong token answers 400 and the real token completes the order. Sending the same
        // completion again answers 404, so an order completes only once.
        complete.put("orderToken", "forged");
        assertEquals(400, InterfaceBrokerHandler.request(game, "Zinny://GameShopPayment.completeOrder", complete).getCode());
        complete.put("orderToken", order.getOrderToken());
        call("completeOrder", complete);
        assertEquals(404, InterfaceBrokerHandler.request(game, "Zinny://GameShopPayment.completeOrder", complete).getCode());

        assertEquals(before + 100, ((KGTeltaRixShop.KGKakaoCoinBalance) call("loadCoinBalance", null).get("coinBalance")).getAmount());
        assertTrue(((List<?>) call("loadIncompleteOrders", null).get("userOrderList")).isEmpty());

        // Signing out and back in must keep the credited balance at before + 100.
        KGSession.signOut(result -> { });
        KGSession.signIn(game);
        assertEquals(before + 100, ((KGTeltaRixShop.KGKakaoCoinBalance) call("loadCoinBalance", null).get("coinBalance")).getAmount());
    }

    @Test
    public void aSignedOutPlayersShopCallsAreRefused() {
        KGSession.signOut(result -> { });
        ShadowLooper.idleMainLooper();

        // Both the direct call and the broker request are refused.
        assertFalse(KGTeltaRixShop.loadCoinBalance().isSuccess());
        assertFalse(InterfaceBrokerHandler.request(game, "Zinny://GameShopPayment.loadIncompleteOrders", null).isSuccess());
    }

    @Test
    public void paymentListOpensThePlayersListPage() {
        call("showPaymentListView", null);
        Intent intent = Shadows.shadowOf(game).getNextStartedActivity();
        KakaoPaymentListActivity list = Robolectric.buildActivity(KakaoPaymentListActivity.class, intent).setup().get();
        String page = Shadows.shadowOf(list.paymentsListWebView).getLastLoadedUrl();
        // The list page's URL must carry the session's access token and access_token_type=2 as
        // query parameters.
        assertTrue(page, page.contains("/v1/payments/show_payment_list?access_token=" + KGSession.getAccessToken() + "&access_token_type=2"));
        list.closeButton.performClick();
        assertTrue(list.isFinishing());
    }
}
