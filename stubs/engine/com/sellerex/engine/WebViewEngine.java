// Stand-in for the game engine's side of the web view bridge: the native methods of TitanWebView,
// which Robolectric routes here (robolectric.properties "shadows"). It keeps what the engine was
// told and lets every page load.
package com.sellerex.engine;

import com.sellerex.titan.TitanWebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(TitanWebView.class)
public class WebViewEngine {
    /** The calls that reached the engine, as "name:argument". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    @Implementation
    protected void onSwipeRight() {
        calls.add("onSwipeRight");
    }

    @Implementation
    protected boolean shouldOverrideUrlLoading(String url) {
        calls.add("shouldOverrideUrlLoading:" + url);
        return false;
    }

    @Implementation
    protected void onPageStarted(String url) {
        calls.add("onPageStarted:" + url);
    }

    @Implementation
    protected void onPageFinished(String url) {
        calls.add("onPageFinished:" + url);
    }

    @Implementation
    protected void onReceivedError(String url) {
        calls.add("onReceivedError:" + url);
    }

    @Implementation
    protected void hideNative() {
        calls.add("hideNative");
    }
}
