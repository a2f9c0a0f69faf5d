/*
 * Drives purchases through the Android in-app billing service, reached over an AIDL interface.
 * init binds the service and registers a receiver for purchase-list broadcasts. Once connected,
 * onBillingConnected runs on a background task: it fetches product details, restores owned
 * purchases and starts any purchase queued while disconnected. Product details are fetched from
 * pendingSkus in batches on worker threads and published as one JSON array string. Purchases start
 * on a worker thread and finish in onActivityResult; those paths and restorePurchases feed the
 * shared g_verifyQueue, g_canceledProductIdList and g_failedPurchases lists and keep
 * g_pendingRequests counted.
 */
package com.sellerex.titan;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManagerGoogle extends PurchaseManager
{
    /**
     * Null until onServiceConnected and again after onServiceDisconnected. Most entry points
     * return, queue the request or report an error while it is null.
     */
    public IInAppBillingService billingService;
    /**
     * Cleared when the service answers a query with response code 3 (billing unavailable), and set
     * again by an OK response.
     */
    public boolean billingAvailable;
    /**
     * True between onServiceConnected and onServiceDisconnected, even if the binder could not be
     * turned into an interface.
     */
    public boolean connected;
    /**
     * Product ids still waiting for a details query. takeQueuedProductIds locks this Vector while
     * it iterates and removes ids.
     */
    public final Vector<String> pendingSkus = new Vector<String>();
    /**
     * After init it holds the bindService result; onServiceConnected then sets it from whether the
     * interface is non-null.
     */
    public boolean serviceBound;
    /**
     * The raw bindService result from the latest init; onResume calls init again while this is
     * false.
     */
    public boolean connectionBindSuccessful;
    /**
     * Error of the current details sync round, together with lastErrorCode. Both are copied into
     * errorMessage/errorCode and reset when the round publishes.
     */
    public String lastErrorMessage = "";
    public int lastErrorCode = 0;
    /**
     * Product id of the purchase last started. onActivityResult uses it to name the product when
     * the result carries no purchase data, and to report a cancel.
     */
    public String pendingProductId = "";
    public String developerPayload = "";
    /**
     * A purchase requested before the service connected. Only one is kept, so a second early
     * request replaces the first.
     */
    public String queuedProductId = "";
    private static final int BILLING_REQUEST_CODE = 10000004;
    public String accountId = "";
    public String profileId = "";

    /**
     * Each broadcast rereads owned purchases of both product types through restorePurchases.
     */
    public final BroadcastReceiver purchaseUpdateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // refresh the purchase list whenever the store reports an update
            restorePurchases();
        }
    };

    public final ServiceConnection billingConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            billingService = IInAppBillingService.Stub.asInterface(service);
            connected = true;

            // serviceBound then tracks whether an interface was obtained, so isAvailable stays
            // false if it was not.
            if (billingService == null)
                serviceBound = false;
            else
                serviceBound = true;

            // onBillingConnected makes synchronous service calls, so it runs in the background
            // rather than on the thread delivering this callback.
            new AsyncTask<Void, Void, Void>()
            {
                @Override
                protected Void doInBackground(Void... params)
                {
                    onBillingConnected();
                    return null;
                }
            }.execute();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // With the interface gone, new purchases are parked in queuedProductId and details
            // requests report error -101 until the service reconnects.
            billingService = null;
            connected = false;
        }
    };

    public PurchaseManagerGoogle(GameApp app, String devPayload)
    {
        super(app);
        developerPayload = devPayload;
        init();
    }

    public IInAppBillingService getIAPBillingService()
    {
        return billingService;
    }

    /**
     * Can run more than once: onResume calls it again while the bind has failed, and each call
     * binds and registers the receiver anew.
     */
    public void init()
    {
        connected = false;
        billingAvailable = true;
        serviceBound = true;

        // Attempt to bind to service
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Binding is asynchronous. A true result only means the connection is pending;
        // billingService stays null until onServiceConnected.
        serviceBound = app.bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
        connectionBindSuccessful = serviceBound;

        //Add broadcast handler for purchase list updates
        IntentFilter purchaseFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        app.registerReceiver(purchaseUpdateReceiver, purchaseFilter);
    }

    @Override
    public boolean isAvailable()
    {
        // All three must hold: bound, connected, and not marked unavailable by a response code 3.
        return serviceBound && billingAvailable && connected;
    }

    public boolean isBillingAvailable()
    {
        return billingAvailable;
    }

    public boolean isConnectionBindSuccessful()
    {
        return connectionBindSuccessful;
    }

    /**
     * Starts an asynchronous details sync; its result reaches productDetails, errorMessage and
     * errorCode only when the worker thread finishes. Without a service it publishes an empty
     * string at once. The code is -100 when binding itself failed, and -101 when binding worked
     * but no interface is connected yet.
     */
    @Override
    public void requestProductDetails()
    {
        lastErrorMessage = "";
        lastErrorCode = 0;

        if(billingService == null)
        {
            productDetails = "";
            errorMessage = "No Billing service available";
            if(!connectionBindSuccessful)
                errorCode = -100;
            else
                errorCode = -101;

            return;
        }

        // Refilling only when the queue is empty keeps a sync already in progress from receiving
        // duplicate ids.
        if (pendingSkus.isEmpty())
            pendingSkus.addAll(skus);
        
        JSONArray details = new JSONArray();
        // A fresh array collects every batch of this sync across the chained worker threads.
        syncProductDetails(details);
    }

    /**
     * Synchronous single-product query. It returns the first raw JSON entry of DETAILS_LIST, or an
     * empty string when there is no service, the code is not OK, the list is empty or a call
     * throws.
     */
    @Override
    public String getProductDetailsImplementation(String productId)
    {
        if (billingService == null)
        {
            return "";
        }

        ArrayList<String> productIds = new ArrayList<String>(1);
        productIds.add(productId);

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", productIds);

        String productType = getProductType(productId);

        try
        {
            Bundle skuDetails = billingService.getSkuDetails(
                    3,
                    app.getPackageName(),
                    productType,
                    querySkus);

            if (getResponseCode(skuDetails, "RESPONSE_CODE") == 0)
            {
                ArrayList<String> itemList = skuDetails.getStringArrayList("DETAILS_LIST");
                if (itemList != null && !itemList.isEmpty()) {
                    return itemList.get(0);
                }
            }
        }
        catch (Exception e)
        {
            GameApp.debuggerException(e);
        }

        return "";
    }

    /**
     * The service may store the code as an Integer or a Long; a Long is narrowed to int. A missing
     * key or any other type gives -1, which callers treat as not OK.
     */
    public final int getResponseCode(Bundle bundle, String key)
    {
        Object value = bundle.get(key);
        
        if (value instanceof Integer)
        {
            return (Integer) value;
        }
        else if (value instanceof Long)
        {
            return (int) ((Long) value).longValue();
        }
        else
        {
            return -1;
        }
    }

    /**
     * Maps a billing response code to its constant name for error messages. Unlisted codes give a
     * string with the number, e.g. 2 yields "Unknown billing error 2".
     */
    public static String billingResponseName(int code)
    {
        switch (code)
        {
            case 0:
                return "BILLING_RESPONSE_RESULT_OK";
            case 1:
                return "BILLING_RESPONSE_RESULT_USER_CANCELED";
            case 6:
                return "BILLING_RESPONSE_RESULT_ERROR";
            case 3:
                return "BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE";
            case 4:
                return "BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE";
            case 7:
                return "BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED";
            case 5:
                return "BILLING_RESPONSE_RESULT_DEVELOPER_ERROR";
            case 8:
                return "BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED";
            default:
                return "Unknown billing error " + code;
        }
    }

    /**
     * Removes and returns up to 20 queued ids of one product type in queue order, leaving other
     * types queued. The cap is the smaller of 20 and the whole queue size at entry. E.g. 30 queued
     * with 25 of type inapp gives 20 inapp ids; the subs call then sees 10 left and takes all 5
     * subs. Holding the lock keeps other Vector calls out during the iteration and removals.
     */
    public final ArrayList<String> takeQueuedProductIds(String productType)
    {
        synchronized (pendingSkus)
        {
            int max = Math.min(pendingSkus.size(), 20);
            ArrayList<String> productIds = new ArrayList<String>(max);
            Iterator<String> it = pendingSkus.iterator();

            while (it.hasNext())
            {
                String sku = it.next();

                if (getProductType(sku).equals(productType))
                {
                    productIds.add(sku);
                    it.remove();

                    if (productIds.size() >= max)
                    {
                        break;
                    }
                }
            }

            return productIds;
        }
    }

    @Override
    public void setAccount(String accountNumber, String profileNumber)
    {
        this.accountId = accountNumber;
        this.profileId = profileNumber;
    }

    /**
     * Queries owned purchases of type inapp first, then subs, and hands each bundle to
     * processPurchasesBundle. An exception ends the pass, so a failing inapp call also skips the
     * subs call.
     */
    public final void restorePurchases()
    {
        if (billingService != null)
        {
            try 
            {
                processPurchasesBundle(billingService.getPurchases(3, app.getPackageName(), "inapp", null));
                processPurchasesBundle(billingService.getPurchases(3, app.getPackageName(), "subs", null));
            }
            catch (Exception e)
            {
                GameApp.debuggerException(e);
            }
        }
    }

    /**
     * Walks the three parallel lists by index, so entry i of the ids, data and signatures
     * describes one purchase. If any list is missing, the whole bundle is skipped.
     */
    public final void processPurchasesBundle(Bundle response)
    {
        if (response == null)
            return;

        int responseCode = getResponseCode(response, "RESPONSE_CODE");
        if (responseCode == 0)
        {
            billingAvailable = true;

            ArrayList<String> purchasedProductIds = response.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchaseDatas = response.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = response.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

            if (purchasedProductIds != null && purchaseDatas != null && signatures != null)
            {
                for (int i = 0; i < purchasedProductIds.size(); ++i)
                {
                    // check product ids
                    String signProductId = purchasedProductIds.get(i);
                    // Unknown products are ignored entirely, neither queued nor reported.
                    if (!isKnownSku(signProductId))
                        continue;

                    String purchaseData = purchaseDatas.get(i);
                    String signature = signatures.get(i);

                    try
                    {
                        JSONObject purchaseDataJson = new JSONObject(purchaseData);
                        String productId = purchaseDataJson.getString("productId");

                        // Requires the listed id to match the id inside the JSON and a non-empty
                        // signature; mismatches are dropped without error.
                        if (signProductId.equals(productId) && signature != null && !signature.isEmpty())
                        {
                            String orderId = purchaseDataJson.optString("orderId", "");
                            String purchaseToken = purchaseDataJson.getString("purchaseToken");
                            // getString and getInt throw on a missing purchaseToken or
                            // purchaseState, which skips just this entry through the catch below.
                            int state = purchaseDataJson.getInt("purchaseState");

                            if (productId != null && !productId.isEmpty() && purchaseToken != null && !purchaseToken.isEmpty())
                            {
                                PurchaseInfo purchaseInfo = new PurchaseInfo();
                                purchaseInfo.orderId = orderId;
                                purchaseInfo.productId = productId;
                                purchaseInfo.json = purchaseData;
                                purchaseInfo.signature = signature;
                                purchaseInfo.purchaseToken = purchaseToken;

                                // State 0 queues the purchase for verification, state 1 records a
                                // cancellation, and any other state is dropped.
                                if (state == 0)
                                {
                                    // skip purchases whose order is already in the list
                                    boolean found = false;
                                    // Matching is by orderId only, so repeated restores add each
                                    // order once. Entries without an orderId all share the empty
                                    // string and count as the same order.
                                    for (PurchaseInfo queued : g_verifyQueue)
                                    {
                                        if (queued != null && queued.orderId.equals(orderId))
                                        {
                                            found = true;
                                            break;
                                        }
                                    }

                                    if (!found)
                                        g_verifyQueue.add(purchaseInfo);
                                }
                                else if (state == 1)
                                {
                                    g_canceledProductIdList.add(productId);
                                }
                            }
                        }
                    }
                    catch(JSONException e)
                    {
                        GameApp.debuggerException(e);
                    }
                }
            }
        }
        else if (responseCode == 3)
        {
            // This makes isAvailable false and lets onResume and doSignInAfterGoogleLogin retry.
            billingAvailable = false;
        }
        else
        {
            String error = billingResponseName(responseCode);
        }
    }

    /**
     * Runs one batch per call. On the calling thread it takes up to 20 ids of each type, then
     * queries them on a new thread. That thread calls this method again while ids remain and no
     * error was recorded. When the queue is empty or an error stops the chain, it stores the
     * accumulated array as a JSON string in productDetails and moves the round's error into
     * errorMessage/errorCode. If no inapp or subs ids were taken, it returns without publishing.
     */
    public final void syncProductDetails(final JSONArray array)
    {
        if (pendingSkus.isEmpty())
        {
            return;
        }

        final ArrayList<String> inappProductIds = takeQueuedProductIds("inapp");
        final ArrayList<String> subsProductIds = takeQueuedProductIds("subs");

        if (inappProductIds.isEmpty() && subsProductIds.isEmpty())
        {
            return;
        }

        new Thread()
        {
            @Override
            public void run()
            {
                queryProductDetails(PurchaseManagerGoogle.this, array, "inapp", inappProductIds);
                queryProductDetails(PurchaseManagerGoogle.this, array, "subs", subsProductIds);

                String error = lastErrorMessage;

                // Any nonzero lastErrorCode ends the chain. Ids still queued stay in pendingSkus,
                // so the next requestProductDetails does not refill from skus.
                if (!pendingSkus.isEmpty() && lastErrorCode == 0)
                {
                    syncProductDetails(array);
                }
                else
                {
                    synchronized (array)
                    {
                        synchronized (productDetails)
                        {
                            productDetails = array.toString();
                        }
                    }
                    String details = productDetails;
                    errorMessage = lastErrorMessage;
                    errorCode = lastErrorCode;

                    // Reset so the next round starts without this round's error.
                    lastErrorMessage = "";
                    lastErrorCode = 0;
                }
            }
        }.start();
    }

    /**
     * Queries one batch and appends each DETAILS_LIST entry to array as a parsed JSONObject.
     * Failures set recipient's lastErrorMessage/lastErrorCode: -2 for bad JSON (entries before it
     * stay added), -3 for a missing list, -4 when no response code could be read, -5 for an
     * exception, otherwise the service code itself.
     */
    public static void queryProductDetails(PurchaseManagerGoogle recipient, JSONArray array, String productType, ArrayList productIds)
    {
        if (productIds.isEmpty())
        {
            return;
        }

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", productIds);

        try
        {
            Bundle skuDetails = recipient.billingService.getSkuDetails(
                    3,
                    recipient.app.getPackageName(),
                    productType,
                    querySkus);

            int errorCode = recipient.getResponseCode(skuDetails, "RESPONSE_CODE");
            String error;

            if (errorCode == 0)
            {
                recipient.billingAvailable = true;
                ArrayList<String> itemList = skuDetails.getStringArrayList("DETAILS_LIST");

                if (itemList != null)
                {
                    try
                    {
                        for (String thisResponse : itemList)
                        {
                            JSONObject object = new JSONObject(thisResponse);
                            array.put(object);
                        }
                    }
                    catch(JSONException e)
                    {
                        recipient.lastErrorMessage = e.getMessage();
                        recipient.lastErrorCode = -2;
                        GameApp.debuggerException(e);
                    }
                }
                else
                {
                    recipient.lastErrorMessage = "<>";
                    recipient.lastErrorCode = -3;
                }
            }
            else if (errorCode == -1)
            {
                error = "UNABLE TO GET PRODUCTS";
                recipient.lastErrorMessage = error;
                recipient.lastErrorCode = -4;
            }
            else
            {
                // Other codes are stored unchanged, e.g. 4 gives lastErrorCode 4 with
                // BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE; code 3 also marks billing unavailable.
                if (errorCode == 3)
                {
                    recipient.billingAvailable = false;
                }
                error = billingResponseName(errorCode);
                recipient.lastErrorMessage = error;
                recipient.lastErrorCode = errorCode;
            }
        }
        catch (Exception e)
        {
            recipient.lastErrorMessage = e.getMessage();
            recipient.lastErrorCode = -5;
            GameApp.debuggerException(e);
        }
    }

    /**
     * Details and owned purchases are requested before a queued purchase starts. The queued id is
     * cleared even when the service is gone, so that request is dropped rather than retried.
     */
    public final void onBillingConnected()
    {
        // request product details from play store
        if (billingService != null)
        {
            requestProductDetails();
        }

        if (billingService != null)
        {
            restorePurchases();
        }

        if (!queuedProductId.isEmpty())
        {
            if (billingService != null)
            {
                purchase(queuedProductId);
            }
            queuedProductId = "";
        }
    }

    /**
     * Returns null unless an account id is set, the service answers 0 to isBillingSupported for
     * this product type, and the call succeeds. Exceptions are swallowed and also give null, which
     * makes purchase fall back to getBuyIntent without the account extra.
     */
    public static Bundle fetchBuyIntentBundle(PurchaseManagerGoogle recipient, String productId)
    {
        Bundle buyIntent = null;

        if (recipient.accountId != null && !recipient.accountId.isEmpty())
        {
            try
            {
                String packageName = recipient.app.getPackageName();
                String productType = recipient.getProductType(productId);
                int response = recipient.billingService.isBillingSupported(6, packageName, productType);

                if (response == 0)
                {
                    Bundle extras = new Bundle();
                    extras.putString("accountId", recipient.accountId);

                    buyIntent = recipient.billingService.getBuyIntentExtraParams(6, packageName, productId, productType, recipient.developerPayload, extras);
                }
            }
            catch (Exception e) {}
        }

        return buyIntent;
    }

    /**
     * Without a service, the id is parked in queuedProductId for onBillingConnected. Otherwise the
     * pending-request count goes up and a worker thread gets a buy intent and launches the store
     * flow. The thread lowers the count only if the launch failed; otherwise onActivityResult
     * lowers it.
     */
    @Override
    public void purchase(final String productId)
    {
        if (billingService == null)
        {
            queuedProductId = productId;
            return;
        }

        pendingProductId = productId;

        final String productType = getProductType(productId);

        synchronized (this)
        {
            g_pendingRequests += 1;
        }

        new Thread()
        {
            @Override
            public void run()
            {
                // Collects the code and message that go to g_failedPurchases if the launch does
                // not succeed.
                boolean success = false;
                BillingProductFailed product = new BillingProductFailed();
                product.productId = productId;
                try
                {
                    Bundle buyIntentBundle = fetchBuyIntentBundle(PurchaseManagerGoogle.this, productId);

                    if (buyIntentBundle == null)
                    {
                        String packageName = app.getPackageName();
                        buyIntentBundle = billingService.getBuyIntent(3, packageName, productId, productType, developerPayload);
                    }

                    // A missing RESPONSE_CODE gives -1, reported below as "Unknown billing error
                    // -1".
                    int response = getResponseCode(buyIntentBundle, "RESPONSE_CODE");
                    product.errorCode = response;

                    if (response == 0)
                    {
                        PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");

                        // A null intent with response 0 counts as a failure, with no message set.
                        if (pendingIntent != null)
                        {
                            try
                            {
                                app.startIntentSenderForResult(pendingIntent.getIntentSender(), BILLING_REQUEST_CODE, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                                success = true;
                            }
                            catch (IntentSender.SendIntentException e)
                            {
                                product.errorMessage = e.getMessage();
                                GameApp.debuggerException(e);
                            }
                        }
                    }
                    else
                    {
                        String errorMessage = billingResponseName(response);
                        product.errorMessage = errorMessage;
                    }
                }
                catch (Exception e)
                {
                    product.errorMessage = e.getMessage();
                    GameApp.debuggerException(e);
                }

                // Clamping at 0 keeps the counter from going negative when decrements outnumber
                // increments.
                if (!success)
                {
                    synchronized (PurchaseManagerGoogle.this)
                    {
                        g_pendingRequests = Math.max(g_pendingRequests - 1, 0);
                    }
                    g_failedPurchases.add(product);
                }
            }
        }.start();
    }

    /**
     * Reruns the connection steps only when a service is connected but billing was marked
     * unavailable, e.g. after response 3.
     */
    @Override
    public void doSignInAfterGoogleLogin()
    {
        if (billingAvailable || !connected || billingService == null)
            return;

        onBillingConnected();
    }

    /**
     * A failed bind is retried through init. Otherwise, when billing was marked unavailable and
     * products are configured, details are refreshed through PurchaseManager.updateDetails. Owned
     * purchases are reread on every resume, which does nothing while billingService is null.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (!isConnectionBindSuccessful())
        {
            init();
        }
        else
        {
            if (!isBillingAvailable() && getSkuCount() > 0)
                PurchaseManager.updateDetails();
        }

        restorePurchases();
    }

    /**
     * RESULT_OK (-1) with purchase data and a signature queues a known product in state 0 for
     * verification, or records state 1 as canceled. RESULT_CANCELED (0) with a pending product
     * records that product as canceled. Every other outcome, including unknown products, other
     * states and missing data, lands in g_failedPurchases. The pending-request counter drops by
     * one on each call.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data)
    {
        int errorCode = responseCode;
        BillingProductFailed product = new BillingProductFailed();
        product.errorCode = errorCode;
        product.productId = pendingProductId;

        boolean success = false;
        boolean canceled = false;
        String canceledProductId = "";

        if (responseCode == -1)
        {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (purchaseData != null && signature != null)
            {
                try
                {
                    JSONObject responseData = new JSONObject(purchaseData);
                    String productId = responseData.getString("productId");
                    if (productId != null)
                    {
                        product.productId = productId;
                    }

                    if (!signature.isEmpty())
                    {
                        String orderId = responseData.optString("orderId", "");
                        String purchaseToken = responseData.getString("purchaseToken");
                        int state = responseData.getInt("purchaseState");

                        if (productId != null && !productId.isEmpty() && purchaseToken != null && !purchaseToken.isEmpty())
                        {
                            PurchaseInfo purchaseInfo = new PurchaseInfo();
                            purchaseInfo.orderId = orderId;
                            purchaseInfo.productId = productId;
                            purchaseInfo.json = purchaseData;
                            purchaseInfo.signature = signature;
                            purchaseInfo.purchaseToken = purchaseToken;

                            if (isKnownSku(productId))
                            {
                                if (state == 0)
                                {
                                    success = true;
                                    g_verifyQueue.add(purchaseInfo);
                                }
                                else if (state == 1)
                                {
                                    canceled = true;
                                    canceledProductId = productId;
                                }
                                else
                                {
                                    String reason = "refunded";
                                    product.errorMessage = reason;
                                }
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    product.errorMessage = e.getMessage();
                    GameApp.debuggerException(e);
                }
            }
        }
        else if (responseCode == 0 && !pendingProductId.isEmpty())
        {
            // Only this path clears pendingProductId; after a successful result it keeps the last
            // id.
            canceled = true;
            canceledProductId = pendingProductId;
            pendingProductId = "";
        }

        if (canceled)
        {
            g_canceledProductIdList.add(canceledProductId);
        }
        else if (!success)
        {
            g_failedPurchases.add(product);
        }

        synchronized (this)
        {
            g_pendingRequests = Math.max(g_pendingRequests - 1, 0);
        }
    }

    /**
     * Unbinds only while connected, then unregisters the receiver registered in init.
     */
    @Override
    public void onDestroy()
    {
        if (connected)
            app.unbindService(billingConnection);

        app.unregisterReceiver(purchaseUpdateReceiver);

        super.onDestroy();
    }

    /**
     * Consumes the first queued purchase whose orderId equals id, removing it from g_consumeQueue
     * before starting the consume thread. An id with no match does nothing, and a null id throws.
     */
    @Override
    public void consumePurchase(String id)
    {
        for (int i = 0; i < g_consumeQueue.size(); i++)
        {
            PurchaseInfo v = g_consumeQueue.get(i);
            if (id.equals(v.orderId))
            {
                g_consumeQueue.remove(i);

                PurchaseConsumeThread t = new PurchaseConsumeThread(this, v);
                t.start();
                return;
            }
        }
    }
}
