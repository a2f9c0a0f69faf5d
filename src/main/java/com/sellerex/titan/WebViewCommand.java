package com.sellerex.titan;

import android.view.GestureDetector;

/**
 * Runs a command on the web view: mode 0 evaluates a script, 1 loads a URL, 2 loads an HTML
 * string. Made with a swipe target instead, it installs the swipe-right recognizer.
 */
public final class WebViewCommand implements Runnable
{
    public final TitanWebView webView;
    public final String text;
    public final int mode;
    public final TitanWebView swipeTarget;

    public WebViewCommand(TitanWebView webView, String text, int mode)
    {
        this.webView = webView;
        this.text = text;
        this.mode = mode;
        this.swipeTarget = null;
    }

    public WebViewCommand(TitanWebView webView, TitanWebView swipeTarget)
    {
        this.webView = webView;
        this.text = null;
        this.mode = -1;
        this.swipeTarget = swipeTarget;
    }

    @Override
    public void run()
    {
        if (swipeTarget != null)
        {
            GestureDetector detector = new GestureDetector(GameApp.getInstance(), swipeTarget.new SwipeGestureListener(swipeTarget));
            webView.webView.setOnTouchListener(new GestureTouchListener(detector));
            return;
        }
        switch (mode)
        {
            case 0:
                webView.webView.evaluateJavascript(text, null);
                break;
            case 1:
                // Kept so that a web view rebuilt after a renderer crash loads it again.
                webView.url = text;
                webView.webView.loadUrl(text);
                break;
            default:
                webView.webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
                break;
        }
    }
}
