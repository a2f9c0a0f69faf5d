// Stand-in for the game SDK behind com.teltarix (not served).
// The SDK's web page dialog: a top bar with back and close, and the page in a web view that can be
// pulled to refresh. The URL is loaded with GET, or POSTed with the given form data. A link that
// leaves the web (a scheme other than http and https) is a deep link back to the game: it closes the
// dialog and is kept for getDeepLinkUrl(). Pages may open pop-up windows, which stack over the page.
// Picking a file for a page starts the image picker of the activity (request 999, which WebActivity
// answers).
package com.teltarix.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a URL in a full-window translucent dialog: onCreate builds the views with initViews, hides
 * the top bar if hideTopbar came first, resets the top margin, then loads the page with GET or
 * postUrl. Links that are not http or https are kept as the deep link and dismiss the dialog.
 * WebViewContainerImpl stacks pop-up windows that scripts open over the page, and Back steps
 * through them before the page's history. A file chooser gets null at once while the image picker
 * starts. In this stub the Settings getters return fixed values (no colour, cookie, fixed font
 * size or close listener), so Close just dismisses.
 */
public class WebDialog extends Dialog {
    static final int PICK_IMAGE_REQ_CODE = 999;

    protected final Activity activity;
    protected final String webUrl;
    protected final Settings settings;
    private final byte[] postData;
    protected WebView webView;
    protected SwipeRefreshLayout webLayout;
    protected WebViewContainerImpl container;
    protected View logoView;
    protected View backView;
    protected int viewMargin;
    private View topbar;
    private boolean topbarHidden;
    private String deepLinkUrl;

    public WebDialog(Activity activity, String url, Settings settings) {
        this(activity, url, settings, null);
    }

    public WebDialog(Activity activity, String url, byte[] postData) {
        this(activity, url, new Settings(0, 0, 0, 0), postData);
    }

    private WebDialog(Activity activity, String url, Settings settings, byte[] postData) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        this.webUrl = url;
        this.settings = settings;
        this.postData = postData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
        if (topbar != null && topbarHidden) {
            topbar.setVisibility(View.GONE);
        }
        setMargin(0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openDeepLink(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (webLayout != null) {
                    webLayout.setRefreshing(false);
                }
                if (backView != null) {
                    backView.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
                }
                if (logoView != null) {
                    logoView.setVisibility(view.canGoBack() ? View.GONE : View.VISIBLE);
                }
            }
        });
        if (postData != null) {
            webView.postUrl(webUrl, postData);
        } else {
            webView.loadUrl(webUrl);
        }
    }

    /** Builds the dialog's views; the SDK's styled dialogs replace it with their layouts. */
    public void initViews() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(settings.getBackgroundColor() != Integer.MAX_VALUE ? settings.getBackgroundColor() : Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        Button back = new Button(activity);
        back.setText("Back");
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (container.hasInnerPopupView()) {
                    container.goBackInnerPopupView();
                } else if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (settings.getCloseListener() != null) {
                    settings.getCloseListener().onClose(WebDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        bar.addView(back);
        bar.addView(close);
        root.addView(bar);
        webView = new WebView(activity);
        webLayout = new SwipeRefreshLayout(activity);
        webLayout.addView(webView);
        webLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                webView.reload();
            }
        });
        FrameLayout page = new FrameLayout(activity);
        page.addView(webLayout);
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        topbar = bar;
        backView = back;
        container = new WebViewContainerImpl(activity, webView, settings.getCustomCookie(), settings.isFixedTextFontSize());
    }

    /** Keeps the given margin free above the page. */
    public void setMargin(int defaultVetMargin) {
        viewMargin = defaultVetMargin;
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.setPadding(0, defaultVetMargin, 0, 0);
        }
    }

    public void hideTopbar() {
        topbarHidden = true;
        if (topbar != null) {
            topbar.setVisibility(View.GONE);
        }
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    /** A link outside the web closes the dialog and is kept as the deep link; a web link loads in the page. */
    boolean openDeepLink(String url) {
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        deepLinkUrl = url;
        dismiss();
        return true;
    }

    /** The page's web view and the pop-up windows that its scripts open over it. */
    public static class WebViewContainerImpl {
        private final Activity activity;
        private final WebView webView;
        private final List<WebView> popups = new ArrayList<>();

        public WebViewContainerImpl(Activity activity, WebView webView, String customCookie, boolean fixedTextFontSize) {
            this.activity = activity;
            this.webView = webView;
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            if (fixedTextFontSize) {
                webSettings.setTextZoom(100);
            }
            if (customCookie != null) {
                CookieManager.getInstance().setCookie(webView.getUrl() != null ? webView.getUrl() : "", customCookie);
            }
            webView.setWebChromeClient(new ChromeClient());
        }

        public boolean hasInnerPopupView() {
            return !popups.isEmpty();
        }

        /** Steps back in the top pop-up, or closes it at its first page. */
        public void goBackInnerPopupView() {
            WebView popup = popups.get(popups.size() - 1);
            if (popup.canGoBack()) {
                popup.goBack();
            } else {
                closePopup(popup);
            }
        }

        private void closePopup(WebView popup) {
            popups.remove(popup);
            ((ViewGroup) popup.getParent()).removeView(popup);
            popup.destroy();
        }

        private class ChromeClient extends WebChromeClient {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView popup = new WebView(activity);
                popup.getSettings().setJavaScriptEnabled(true);
                popup.setWebChromeClient(this);
                popup.setWebViewClient(new WebViewClient());
                ((ViewGroup) webView.getParent().getParent()).addView(popup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                popups.add(popup);
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(popup);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                if (popups.contains(window)) {
                    closePopup(window);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                filePathCallback.onReceiveValue(null);
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE_REQ_CODE);
                return true;
            }
        }
    }

    /** How the SDK's styled dialogs look: their size as dimension resources for each orientation, and their colours and cookie. */
    public static class Settings {
        private final int portraitWidth;
        private final int portraitHeight;
        private final int landscapeWidth;
        private final int landscapeHeight;

        public Settings(int portraitWidth, int portraitHeight, int landscapeWidth, int landscapeHeight) {
            this.portraitWidth = portraitWidth;
            this.portraitHeight = portraitHeight;
            this.landscapeWidth = landscapeWidth;
            this.landscapeHeight = landscapeHeight;
        }

        public int getWidth(boolean portrait) {
            return portrait ? portraitWidth : landscapeWidth;
        }

        public int getHeight(boolean portrait) {
            return portrait ? portraitHeight : landscapeHeight;
        }

        /** Integer.MAX_VALUE: no colour set. */
        public int getBackgroundColor() {
            return Integer.MAX_VALUE;
        }

        public String getCustomCookie() {
            return null;
        }

        public boolean isFixedTextFontSize() {
            return false;
        }

        public CloseListener getCloseListener() {
            return null;
        }
    }

    public interface CloseListener {
        void onClose(WebDialog dialog);
    }
}
