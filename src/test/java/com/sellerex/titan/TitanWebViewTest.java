/*
 * Checks TitanWebView, the web overlay the engine controls. Setup launches the game, inits the
 * view, shows it at (10, 20) with size 300 by 200 and loads a page, then idles the main looper
 * because those calls take effect there. Page events reach the engine as strings in
 * WebViewEngine.calls, which setup clears. The tests cover layout and event reports, replacing the
 * WebView after its render process dies, and close.
 */
package com.sellerex.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellerex.engine.GameLauncher;
import com.sellerex.engine.WebViewEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TitanWebViewTest {
    private TitanWebView view;

    @Before
    public void openWebView() throws Exception {
        WebViewEngine.calls.clear();
        GameLauncher.launch();
        view = new TitanWebView();
        view.init(false);
        view.show(10, 20, 300, 200);
        view.loadURL("https://example.test/news");
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsTheLoadedPageAndReportsItsEvents() {
        assertTrue(view.isVisible());
        // show stores its arguments as margin layout params; the width of 300 and top margin of 20
        // come from the show call in setup.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.webView.getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(20, params.topMargin);
        assertEquals("https://example.test/news", shadowOf(view.webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(view.webView).getWebViewClient();
        // The client callback is called directly. Its report to the engine runs on the main
        // looper, so the looper is idled before the check.
        client.onPageFinished(view.webView, "https://example.test/news");
        ShadowLooper.idleMainLooper();
        assertTrue(WebViewEngine.calls.contains("onPageFinished:https://example.test/news"));
    }

    @Test
    public void crashedRendererIsReplacedAndReloadsThePage() {
        WebView crashed = view.webView;
        // After the render process is gone, the view must swap in a new WebView, reload the last
        // URL into it and keep it visible.
        shadowOf(crashed).getWebViewClient().onRenderProcessGone(crashed, null);
        ShadowLooper.idleMainLooper();

        assertNotSame(crashed, view.webView);
        assertEquals("https://example.test/news", shadowOf(view.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view.webView.getVisibility());
    }

    @Test
    public void closeBlanksAndHidesTheView() {
        // A nonzero pointer is set first so the test can see close reset it to 0.
        view.setObjPtr(42);
        view.close();
        ShadowLooper.idleMainLooper();

        assertEquals(0, view.getObjPtr());
        assertEquals("about:blank", shadowOf(view.webView).getLastLoadedUrl());
        // close loads about:blank into the existing WebView and hides its parent container, not
        // the WebView itself.
        assertEquals(View.GONE, ((View) view.webView.getParent()).getVisibility());
    }
}
