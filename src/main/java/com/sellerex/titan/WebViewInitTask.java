/*
 * Builds a TitanWebView's view hierarchy once. It adds a full-screen container to the activity
 * window, a chrome client tied to the parent web view, the web view itself, and a hidden
 * full-screen container for custom views. A run that finds webView already set does nothing.
 */
package com.sellerex.titan;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

public final class WebViewInitTask implements Runnable
{
    public final TitanWebView webView;
    public final GameApp activity;
    public final TitanWebView parentWebView;
    public final boolean debuggingEnabled;

    public WebViewInitTask(TitanWebView webView, GameApp activity, TitanWebView parentWebView, boolean debuggingEnabled)
    {
        this.webView = webView;
        this.activity = activity;
        this.parentWebView = parentWebView;
        this.debuggingEnabled = debuggingEnabled;
    }

    @Override
    public void run()
    {
        TitanWebView view = this.webView;
        Activity activity = this.activity;
        if (view.webView == null)
        {
            view.container = new FrameLayout(activity);
            // -1 is MATCH_PARENT for both width and height; the same holds for the custom view
            // container.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            int sdkInt = Build.VERSION.SDK_INT;
            // 0 is LAYOUT_DIRECTION_LTR, so right-to-left locales do not mirror these containers.
            view.container.setLayoutDirection(0);
            activity.getWindow().addContentView(view.container, params);
            // This is an inner-class instance bound to view, and it is created before
            // createWebView runs.
            view.chromeClient = view.new TitanWebChromeClient(this.parentWebView);
            view.createWebView();
            // If createWebView leaves webView null, the custom view container and the debugging
            // switch are both skipped.
            if (view.webView != null)
            {
                view.customViewContainer = new FrameLayout(activity);
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(-1, -1);
                // The custom view container starts as GONE, so it covers nothing until it is
                // shown.
                view.customViewContainer.setVisibility(View.GONE);
                containerParams.setLayoutDirection(0);
                activity.getWindow().addContentView(view.customViewContainer, containerParams);
                // setWebContentsDebuggingEnabled exists from API 19. It is static, so enabling it
                // applies to every WebView in the process.
                if (sdkInt >= 19 && this.debuggingEnabled)
                {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
        }
    }
}
