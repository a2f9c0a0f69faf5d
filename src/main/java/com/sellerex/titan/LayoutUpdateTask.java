/*
 * Makes a TitanWebView and its parent container visible and gives the web view a new width,
 * height, left margin and top margin. The changed params are also stored in view.layoutParams,
 * which WebViewReloadTask reapplies to the container after it recreates the web view.
 */
package com.sellerex.titan;

import android.view.View;
import android.view.ViewGroup;

public final class LayoutUpdateTask implements Runnable
{
    public final TitanWebView webView;
    public final int leftMargin;
    public final int topMargin;
    public final int width;
    public final int height;

    public LayoutUpdateTask(TitanWebView webView, int leftMargin, int topMargin, int width, int height)
    {
        this.webView = webView;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run()
    {
        TitanWebView view = this.webView;
        view.webView.setVisibility(View.VISIBLE);
        ((View) view.webView.getParent()).setVisibility(View.VISIBLE);
        // If the params are not margin params, only the visibility changes and view.layoutParams
        // keeps its previous value.
        if (view.webView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
        {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.webView.getLayoutParams();
            layoutParams.width = this.width;
            layoutParams.height = this.height;
            layoutParams.leftMargin = this.leftMargin;
            layoutParams.topMargin = this.topMargin;
            view.layoutParams = layoutParams;
            // setLayoutParams is called again on the same mutated object so the new size and
            // margins take effect.
            view.webView.setLayoutParams(layoutParams);
        }
    }
}
