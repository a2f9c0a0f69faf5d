/*
 * Replaces a crashed web view. It records a Sentry breadcrumb, removes and destroys the old view,
 * creates a new one, reapplies the saved layout params to the container, reloads the last URL and
 * restores the given visibility.
 */
package com.sellerex.titan;

import android.view.ViewGroup;

import io.sentry.Sentry;

public final class WebViewReloadTask implements Runnable
{
    public final TitanWebView.TitanWebViewClient client;
    public final int visibility;

    public WebViewReloadTask(TitanWebView.TitanWebViewClient client, int visibility)
    {
        this.client = client;
        this.visibility = visibility;
    }

    @Override
    public void run()
    {
        TitanWebView view = this.client.owner;
        // Visibility 0 is View.VISIBLE, so the breadcrumb records whether the view was showing.
        Sentry.addBreadcrumb("TitanWebViewClient reloading after crash on " + view.url + " Was visible: " + (this.visibility == 0));
        view.container.removeView(view.webView);
        view.webView.destroy();
        view.webView = null;
        view.createWebView();
        ViewGroup.MarginLayoutParams layoutParams = view.layoutParams;
        if (layoutParams != null)
        {
            // The saved params come from LayoutUpdateTask and are applied to the container here,
            // not to the new web view.
            view.container.setLayoutParams(layoutParams);
        }
        String url = view.url;
        if (url != null)
        {
            // With no stored URL the new view stays empty.
            view.webView.loadUrl(url);
        }
        view.webView.setVisibility(this.visibility);
    }
}
