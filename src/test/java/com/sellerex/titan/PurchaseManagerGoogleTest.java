/*
 * Checks PurchaseManager's buy flow against GameLauncher.store, whose paid flag decides whether
 * billing is refused. The test reads PurchaseManager's static queues to see where each product
 * ends up: refused buys go to g_failedPurchases, completed ones to g_verifyQueue and cancelled
 * ones to g_canceledProductIdList. These statics outlive a test, so setup empties them and zeroes
 * g_pendingRequests before launch, then registers the sku and waits for the manager to become
 * available. The buy page goes through the activity's shadow: its intent sender is sent and the
 * result is handed back through onActivityResult.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sellerex.engine.GameLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerGoogleTest {
    private Activity activity;
    private PurchaseManager manager;

    @Before
    public void startGame() throws Exception {
        PurchaseManager.g_verifyQueue.clear();
        PurchaseManager.g_consumeQueue.clear();
        PurchaseManager.g_canceledProductIdList.clear();
        PurchaseManager.g_failedPurchases.clear();
        PurchaseManager.g_pendingRequests = 0;
        activity = GameLauncher.launch();
        manager = PurchaseManager.instance;
        // Every test buys gems, so the sku is registered once here, before any purchase call.
        manager.skus.add("gems");
        // isAvailable turns true only after launch has set billing up; tests begin once it does.
        GameLauncher.waitFor(() -> manager.isAvailable());
    }

    @Test
    public void unpaidStoreRefusesThePurchase() throws Exception {
        // store.paid is still false, so the store refuses. The failure names the product and that
        // error string, nothing reaches the verify queue, and the pending count drops back to
        // zero.
        manager.purchase("gems");

        GameLauncher.waitFor(() -> !PurchaseManager.g_failedPurchases.isEmpty());
        PurchaseManager.BillingProductFailed failed = PurchaseManager.g_failedPurchases.get(0);
        assertEquals("gems", failed.productId);
        assertEquals("BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE", failed.errorMessage);
        assertTrue(PurchaseManager.g_verifyQueue.isEmpty());
        assertEquals(0, PurchaseManager.g_pendingRequests);
    }

    @Test
    public void paidPurchaseIsQueuedForVerificationThenConsumed() throws Exception {
        GameLauncher.store.paid = true;
        manager.purchase("gems");

        ShadowActivity shadow = shadowOf(activity);
        // The buy page starts as an intent sender request. Sending it starts the store's activity,
        // and that started intent is handed back as the result data with RESULT_OK.
        GameLauncher.waitFor(() -> shadow.getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest request = shadow.getLastIntentSenderRequest();
        request.send();
        Intent storeResult = shadowOf(activity.getApplication()).getNextStartedActivity();
        shadow.callOnActivityResult(request.requestCode, Activity.RESULT_OK, storeResult);

        // After an OK result the purchase sits in the verify queue, and the store counts gems as
        // owned until it is consumed.
        assertEquals(1, PurchaseManager.g_verifyQueue.size());
        PurchaseManager.PurchaseInfo purchase = PurchaseManager.g_verifyQueue.get(0);
        assertEquals("gems", purchase.productId);
        assertTrue(GameLauncher.store.owns("gems"));

        // The engine, having verified it, hands it back to be consumed.
        PurchaseManager.g_consumeQueue.add(PurchaseManager.g_verifyQueue.remove(0));
        // Consumption is waited on instead of checked at once; only when the store stops owning
        // gems is the consume queue expected to be empty.
        manager.consumePurchase(purchase.orderId);
        GameLauncher.waitFor(() -> !GameLauncher.store.owns("gems"));
        assertTrue(PurchaseManager.g_consumeQueue.isEmpty());
    }

    @Test
    public void canceledBuyFlowGoesToTheCanceledList() throws Exception {
        GameLauncher.store.paid = true;
        manager.purchase("gems");
        // Waits for both the pending count of one and the intent sender request, so the cancel
        // arrives while the buy is still outstanding.
        GameLauncher.waitFor(() -> PurchaseManager.g_pendingRequests == 1 && shadowOf(activity).getLastIntentSenderRequest() != null);

        // The result comes with a literal request code and no data. The product lands on the
        // canceled list, not the failed list, and the pending count drops to zero.
        shadowOf(activity).callOnActivityResult(10000004, Activity.RESULT_CANCELED, null);

        assertEquals("gems", PurchaseManager.g_canceledProductIdList.get(0));
        assertTrue(PurchaseManager.g_failedPurchases.isEmpty());
        assertEquals(0, PurchaseManager.g_pendingRequests);
    }
}
