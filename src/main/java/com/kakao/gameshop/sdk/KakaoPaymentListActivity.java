/*
 * Shows the payment method list in a full-screen WebView, loading the game shop server's payment
 * list page with the access token passed in the launching intent. onCreate first copies the system
 * UI and window flags from the activity held by CoreManager so this screen matches it. It then
 * inflates the layout by resource name, wires the close button and loads the page, and the
 * WebViewClient callbacks toggle the progress bar around each page load. When the window attaches,
 * the top bar grows by the display cutout height in portrait. The activity finishes on the close
 * button or when the page closes its window.
 */
package com.kakao.gameshop.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.kakao.game.sdk.R;
import com.kakao.util.helper.log.Logger;
import com.teltarix.core.CoreManager;
import com.teltarix.util.DisplayUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class KakaoPaymentListActivity extends Activity {
    public WebView paymentsListWebView;
    public ProgressBar progressBar;
    public Button closeButton;
    public int displayCutoutMode;

    @Override
    public void onAttachedToWindow() {
        // In portrait with a cutout, for example a 48 px action bar and an 80 px cutout, the top
        // bar becomes 128 px tall so its content clears the cutout.
        int cutoutHeight = DisplayUtil.checkCutout(this);
        if (cutoutHeight > 0 && DisplayUtil.isScreenPortrait(this)) {
            final int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_height);

            RelativeLayout topBarContainer = (RelativeLayout) findViewById(R.id.payment_top_bar);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topBarContainer.getLayoutParams();
            params.height = actionBarHeight + cutoutHeight;
            topBarContainer.setLayoutParams(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVisibility();
        setContentView(getResources().getIdentifier("kakao_payment_list_activity", "layout", getPackageName()));

        paymentsListWebView = (WebView) findViewById(getResources().getIdentifier("payment_list_webview",
                "id", getPackageName()));
        progressBar = (ProgressBar) findViewById(getResources().getIdentifier("payment_list_progress",
                "id", getPackageName()));
        closeButton = (Button) findViewById(getResources().getIdentifier("payment_list_right_close_button",
                "id", getPackageName()));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KakaoPaymentListActivity.this.finish();
            }
        });

        WebSettings webSettings = paymentsListWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);

        // setMixedContentMode and setAcceptThirdPartyCookies exist only from API 21, so older
        // devices keep the WebView defaults.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(paymentsListWebView, true);
        }

        Intent intent = getIntent();
        String accessToken = intent.getStringExtra("access_token");
        // If URL encoding throws, the raw token assigned above stays in use. Encoding turns
        // characters such as + and / into %2B and %2F so they survive the query string.
        try {
            accessToken = URLEncoder.encode(intent.getStringExtra("access_token"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String baseUrl = "https://" + GameShopServerProtocol.GAME_SHOP_API_AUTHORITY
                + GameShopServerProtocol.GET_SHOW_PAYMENT_LIST;
        String url = baseUrl
                + "?access_token=" + accessToken
                + "&access_token_type=2";

        paymentsListWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Once loading ends, the WebView is raised above the progress bar, reversing what
                // onPageStarted does.
                paymentsListWebView.bringToFront();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                progressBar.bringToFront();
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        // the access token stays out of the log
        Logger.d("url : " + baseUrl);
        paymentsListWebView.loadUrl(url);
        paymentsListWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // A page that calls window.close() ends this activity, the same as the close
                // button.
                KakaoPaymentListActivity.this.finish();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
    }

    /**
     * notch 디자인 가이드를 위한 visibility flags
     */
    private void setVisibility() {
        int SDK_INT = Build.VERSION.SDK_INT;
        // The parent activity's window supplies the flags to mirror, so that activity must exist
        // when this one is created.
        Activity parent = CoreManager.getInstance().getActivity();

        View decorView = getWindow().getDecorView();
        // Keeps the parent's system UI flags and adds the fullscreen layout flags on top of them.
        decorView.setSystemUiVisibility(parent.getWindow().getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Copy the parent activity's window flags
        getWindow().addFlags(parent.getWindow().getAttributes().flags);

        // layoutInDisplayCutoutMode exists from API 28, and the copied value is also kept in
        // displayCutoutMode.
        if (SDK_INT >= 28) {
            displayCutoutMode = parent.getWindow().getAttributes().layoutInDisplayCutoutMode;
            getWindow().getAttributes().layoutInDisplayCutoutMode = displayCutoutMode;
        }
    }
}
