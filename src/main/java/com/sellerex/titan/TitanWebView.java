/*
 * Wraps an Android WebView that native code drives and that points back to a native object through
 * objPtr. Calls from the native side do no view work themselves: each builds a task and posts it
 * with GameApp.runOnUiThread. WebView client events travel the other way as WebClientCallbackTask
 * objects posted with GameApp.runOnView. A fullscreen custom view from web content is held in
 * static fields, so at most one exists across all instances.
 */
package com.sellerex.titan;

import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class TitanWebView {
	public WebView webView;
    public FrameLayout container;
    public boolean goBackEnabled;
	public String url;

    /**
     * Native object address; 0 marks the wrapper as detached, and close sets it on the caller's
     * thread before its UI work runs.
     */
    public long objPtr = 0;

    public ViewGroup.MarginLayoutParams layoutParams;

    public TitanWebChromeClient chromeClient;
    public FrameLayout customViewContainer;

    public static TitanWebChromeClient customViewClient;
    public static View customView;

    public WebChromeClient.CustomViewCallback customViewCallback;



    /**
     * Must run on the UI thread after container and chromeClient are set, since both are read
     * here. If WebView construction throws, webView stays null and nothing is added, so isVisible
     * reports false. The view starts invisible, transparent and at alpha 0 until later tasks
     * reveal it.
     */
    public final void createWebView() {
        try {
            webView = new WebView(GameApp.getInstance());
        } catch(Exception e) {
            webView = null;
            return;
        }
        webView.setVisibility(View.INVISIBLE);
        webView.setBackgroundColor(0);
        webView.setAlpha(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new TitanWebViewClient(this));
        webView.setWebChromeClient(this.chromeClient);
        container.addView(webView);
    }

    public class TitanWebViewClient extends WebViewClient {
        public TitanWebView owner;

        @Override
        public void onPageFinished(WebView view, final String url) {
        	super.onPageFinished(view, url);

            GameApp game = GameApp.getInstance();
            game.runOnUiThread(new DispatchTask(this));
            // Codes passed to WebClientCallbackTask: 0 for page finished, 1 for a load error, 2
            // for page started.
            game.runOnView(new WebClientCallbackTask(this, url, 0));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            GameApp.getInstance().runOnView(new WebClientCallbackTask(this, url, 2));
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            GameApp.getInstance().runOnView(new WebClientCallbackTask(this, failingUrl, 1));
        }

        @Override
        public boolean onRenderProcessGone(final WebView view, RenderProcessGoneDetail detail) {
            // Returning true tells the WebView the app has dealt with the dead renderer, so the
            // app process is not killed; the current visibility is handed to WebViewReloadTask.
            final int visibility = view.getVisibility();

            if (GameApp.getInstance() != null) { GameApp.getInstance().runOnUiThread(new WebViewReloadTask(this, visibility)); }

            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	super.shouldOverrideUrlLoading(view, url);

            boolean ret = false;

            GameApp game = GameApp.getInstance();
            // The native callback decides: true stops the WebView from loading url itself, and
            // false lets the load go ahead.
            ret = owner.shouldOverrideUrlLoading(url);

        	return ret;
        }

        public TitanWebViewClient(TitanWebView owner) {
            this.owner = owner;
        }
    }

    public class TitanWebChromeClient extends WebChromeClient {
        public TitanWebChromeClient(TitanWebView owner) {}

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Only one custom view may be shown at a time across all instances; a second request
            // is refused at once through its own callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            customViewClient = this;

            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(customView);

            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (customView == null) {
                return;
            }
            customViewContainer.setVisibility(View.GONE);
            customView.setVisibility(View.GONE);

            customViewContainer.removeView(customView);
            // The callback saved by onShowCustomView is told the view was dismissed, then the
            // statics are cleared so a new custom view can be accepted.
            customViewCallback.onCustomViewHidden();

            customView = null;
            customViewClient = null;
        }

    }

    public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        public TitanWebView owner;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling counts when the pointer ends more than 120 px right of where it started and
            // the horizontal speed exceeds 200 px/s in either direction. Example: x from 100 to
            // 250 at 300 px/s qualifies. Returning false leaves the event unconsumed.
            if (e2.getX() - e1.getX() > 120.0 && Math.abs(velocityX) > 200) {
                GameApp.getInstance().runOnView(new DispatchTask(this));
            }
            return false;
        }

        public SwipeGestureListener(TitanWebView owner) {
            this.owner = owner;
        }
    }



    public void slideUp(View view){
        view.setVisibility(View.VISIBLE);
    }

    public static boolean isInCustomView() {
        return customView != null;
    }

    public static void hideCustomView() {
        // Hides through the client that showed the view, and does nothing when no custom view is
        // active.
        if (customViewClient == null) {
            return;
        }
        customViewClient.onHideCustomView();
    }

    public long getObjPtr() {
        return this.objPtr;
    }

    public void init(boolean isTransparent) {
        GameApp game = GameApp.getInstance();
        game.runOnUiThread(new WebViewInitTask(this, game, this, isTransparent));
    }

    public void setAlpha(float alpha) {
        GameApp.getInstance().runOnUiThread(new SetAlphaTask(this, alpha));
    }

    public void setObjPtr(long objPtr) {
        this.objPtr = objPtr;
    }

    public void show(int x, int y, int width, int height) {
        GameApp.getInstance().runOnUiThread(new LayoutUpdateTask(this, x, y, width, height));
    }

    public void moveView(float x1, float y1, float x2, float y2, float w, float h, float durationSeconds, boolean hideOnEnd) {
        GameApp.getInstance().runOnUiThread(new SlideAnimationTask(this, x1, x2, y1, y2, durationSeconds, hideOnEnd));
    }

    public void close() {
        GameApp game = GameApp.getInstance();
        this.objPtr = 0L;
        // WebViewAction codes used in this class: 0 hide, 1 go back, 2 close, 3 reload.
        game.runOnUiThread(new WebViewAction(this, 2));
    }

    public void hide() {
        GameApp.getInstance().runOnUiThread(new WebViewAction(this, 0));
    }

    public void loadURL(String loadUrl) {
        // WebViewCommand codes used in this class: 0 evaluates script, 1 loads a URL, 2 loads
        // HTML.
        GameApp.getInstance().runOnUiThread(new WebViewCommand(this, loadUrl, 1));
    }

    public void loadHTML(String loadUrl) {
        GameApp.getInstance().runOnUiThread(new WebViewCommand(this, loadUrl, 2));
    }

    public void eval(String url) {
        GameApp.getInstance().runOnUiThread(new WebViewCommand(this, url, 0));
    }

    public void reload() {
        GameApp.getInstance().runOnUiThread(new WebViewAction(this, 3));
    }

    public boolean isVisible() {
        // Reads visibility on the calling thread without posting to the UI thread; a null webView,
        // as before createWebView succeeds, counts as not visible.
        WebView view = this.webView;
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public boolean canGoBack() {
        // Returns the cached flag instead of asking the WebView, so it is only as current as the
        // last time goBackEnabled was set.
        return this.goBackEnabled;
    }

    public void goBack() {
        GameApp.getInstance().runOnUiThread(new WebViewAction(this, 1));
    }

    public void addSwipeRightRecognizer() {
        GameApp.getInstance().runOnUiThread(new WebViewCommand(this, this));
    }


    public native void onSwipeRight();

    public native boolean shouldOverrideUrlLoading(String url);

    public native void onPageStarted(String url);

    public native void onPageFinished(String url);

    public native void onReceivedError(String responseString);

    public native void hideNative();
}
