/*
 * A Runnable that holds one target and a kind tag chosen by its constructor, so one class can post
 * three deferred actions. Kind 0 hides a web view natively after its animation, kind 1 forwards a
 * right swipe, and kind 2 refreshes the back-navigation flag.
 */
package com.sellerex.titan;

public final class DispatchTask implements Runnable
{
    public final int kind;
    public final Object target;

    public DispatchTask(TitanWebView.TitanWebViewClient client)
    {
        this.kind = 2;
        this.target = client;
    }

    public DispatchTask(TitanWebView.SwipeGestureListener target)
    {
        this.kind = 1;
        this.target = target;
    }

    public DispatchTask(HideAfterAnimationListener target)
    {
        this.kind = 0;
        this.target = target;
    }

    @Override
    public void run()
    {
        // Only the client constructor sets kind 2, and it falls to the default branch. That branch
        // copies the result of canGoBack into goBackEnabled.
        switch (this.kind)
        {
            case 0:
                ((HideAfterAnimationListener) this.target).webView.hideNative();
                return;
            case 1:
                ((TitanWebView.SwipeGestureListener) this.target).owner.onSwipeRight();
                return;
            default:
                TitanWebView.TitanWebViewClient client = (TitanWebView.TitanWebViewClient) this.target;
                client.owner.goBackEnabled = client.owner.webView.canGoBack();
        }
    }
}
