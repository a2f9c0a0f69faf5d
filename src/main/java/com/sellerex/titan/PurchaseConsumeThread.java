/*
 * A background thread that consumes one purchase by its token through the in-app billing service,
 * which lets the item be bought again.
 */
package com.sellerex.titan;

import com.android.vending.billing.IInAppBillingService;

public class PurchaseConsumeThread extends Thread
{
    public final PurchaseManagerGoogle purchaseManager;
    public final PurchaseManager.PurchaseInfo purchaseInfo;

    public PurchaseConsumeThread(PurchaseManagerGoogle purchaseManager, PurchaseManager.PurchaseInfo purchaseInfo)
    {
        this.purchaseManager = purchaseManager;
        this.purchaseInfo = purchaseInfo;
    }

    public void run()
    {
        IInAppBillingService billingService = this.purchaseManager.billingService;
        // When billingService is null the thread ends without consuming.
        if (billingService != null)
        {
            try
            {
                // The first argument is billing API version 3, and the app's own package name
                // identifies the caller.
                billingService.consumePurchase(3, this.purchaseManager.app.getPackageName(), this.purchaseInfo.purchaseToken);
            }
            catch (Exception e)
            {
                // A failure is passed to GameApp.debuggerException and the thread simply ends.
                GameApp.debuggerException(e);
            }
        }
    }
}
