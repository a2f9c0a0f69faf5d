package com.sellerex.titan;

import android.content.Intent;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

/**
 * The store side of in-app purchases. The engine registers the products it sells in skus
 * (subscriptions also in subscriptionSkus), calls the purchase methods and polls the static queues.
 */
public abstract class PurchaseManager
{
    /** Purchases to verify with the game server. */
    public static final List<PurchaseInfo> g_verifyQueue = new Vector<PurchaseInfo>();
    /** Verified purchases waiting for consumePurchase. */
    public static final List<PurchaseInfo> g_consumeQueue = new Vector<PurchaseInfo>();
    public static final List<String> g_canceledProductIdList = new Vector<String>();
    public static final List<BillingProductFailed> g_failedPurchases = new Vector<BillingProductFailed>();
    /** Buy flows started and not yet answered. */
    public static int g_pendingRequests;

    public static PurchaseManager instance;

    public final GameApp app;
    public final Collection<String> skus = Collections.synchronizedSet(new LinkedHashSet<String>());
    public final Collection<String> subscriptionSkus = Collections.synchronizedSet(new HashSet<String>());
    /** The last product details, a JSON array; also the lock for publishing them. */
    public String productDetails = "";
    public String errorMessage = "";
    public int errorCode;

    public static class PurchaseInfo
    {
        public String orderId;
        public String productId;
        public String json;
        public String signature;
        public String purchaseToken;
    }

    public static class BillingProductFailed
    {
        public String productId;
        public int errorCode;
        public String errorMessage;
    }

    public PurchaseManager(GameApp app)
    {
        this.app = app;
        instance = this;
    }

    /** Asks the current manager for fresh product details. */
    public static void updateDetails()
    {
        if (instance != null)
        {
            instance.requestProductDetails();
        }
    }

    public String getProductType(String sku)
    {
        return subscriptionSkus.contains(sku) ? "subs" : "inapp";
    }

    public boolean isKnownSku(String sku)
    {
        return skus.contains(sku);
    }

    public int getSkuCount()
    {
        return skus.size();
    }

    public abstract boolean isAvailable();
    public abstract void requestProductDetails();
    public abstract String getProductDetailsImplementation(String productId);
    public abstract void setAccount(String accountId, String profileId);
    public abstract void purchase(String productId);
    public abstract void doSignInAfterGoogleLogin();

    public void onResume()
    {
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onDestroy()
    {
    }

    public abstract void consumePurchase(String orderId);
}
