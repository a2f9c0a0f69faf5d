/*
 * Gives WebDialog a cafe-style layout. initViews sets up the WebView, cookies, popup windows,
 * pull-to-refresh and the back and close buttons. setMargin places the content box so that it
 * keeps a fixed aspect ratio on screen: 155:100 height to width in portrait and 2:1 width to
 * height in landscape. The button handlers use the webView, container and backView fields that
 * initViews assigns, so initViews must run before they can fire.
 */
package com.teltarix.web;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teltarix.Logger;
import com.teltarix.R;
import com.teltarix.infodesk.InfodeskHelper;
import com.teltarix.util.DisplayUtil;

public class CafeWebDialog extends WebDialog {
	private static final String TAG = "CafeWebDialog";

	public CafeWebDialog(Activity activity, String url, Settings settings) {
		super(activity, url, settings);
	}

	@Override
	public void initViews() {
		setContentView(R.layout.zinny_sdk_cafe_dialog_web_kakao);
		View webViewMain = findViewById(R.id.zinny_sdk_dialog_web_main);
		// Integer.MAX_VALUE acts as a sentinel: when the setting equals it, the layout's own
		// background is kept.
		if (this.settings.getBackgroundColor() != Integer.MAX_VALUE) {
			webViewMain.setBackgroundColor(this.settings.getBackgroundColor());
		}
		this.webView = (WebView) findViewById(R.id.zinny_sdk_dialog_web_content);
		// Mixed-content mode and third-party cookies need API 21, hence the guard. Cookie
		// acceptance applies to the shared CookieManager.
		if (Build.VERSION.SDK_INT >= 21) {
			this.webView.getSettings().setMixedContentMode(0);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setAcceptThirdPartyCookies(this.webView, true);
		}
		this.webLayout = (SwipeRefreshLayout) findViewById(R.id.zinny_sdk_dialog_web_layout);
		this.webLayout.setEnabled(true);
		this.webLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				CafeWebDialog.this.webLayout.setRefreshing(true);
				CafeWebDialog.this.webView.reload();
			}
		});
		this.container = new WebDialog.WebViewContainerImpl(this.activity, this.webView, this.settings.getCustomCookie(), this.settings.isFixedTextFontSize());
		// Script-opened windows are allowed only when the Infodesk switch is off and the URL
		// contains that host.
		if (!InfodeskHelper.offWebViewPopupUI() && this.webUrl.contains("cafe.daum.net")) {
			WebSettings webSettings = this.webView.getSettings();
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setSupportMultipleWindows(true);
		}
		this.logoView = findViewById(R.id.zinny_sdk_dialog_cafe_logo);
		this.backView = findViewById(R.id.zinny_sdk_dialog_web_topbar_back);
		// Back first leaves an inner popup, then walks page history. With neither left, it swaps
		// the back button for the logo instead of closing.
		this.backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CafeWebDialog.this.container.hasInnerPopupView()) {
					CafeWebDialog.this.container.goBackInnerPopupView();
				} else if (CafeWebDialog.this.webView.canGoBack()) {
					CafeWebDialog.this.webView.goBack();
				} else {
					CafeWebDialog.this.backView.setVisibility(View.GONE);
					CafeWebDialog.this.logoView.setVisibility(View.VISIBLE);
				}
			}
		});
		// A close listener from settings takes over closing entirely; only without one does the
		// dialog dismiss itself.
		findViewById(R.id.zinny_sdk_dialog_web_topbar_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (CafeWebDialog.this.settings.getCloseListener() != null) {
					CafeWebDialog.this.settings.getCloseListener().onClose(CafeWebDialog.this);
				} else {
					CafeWebDialog.this.dismiss();
				}
			}
		});
	}

	@Override
	public void setMargin(int defaultVetMargin) {
		int horMargin;
		View content = findViewById(R.id.zinny_sdk_dialog_web);
		Display display = this.activity.getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		int height = point.y;
		int width = point.x;
		Logger.d(TAG, "screenWidth: " + width + ", screenHeight: " + height);
		boolean isPortrait = DisplayUtil.isScreenPortrait(this.activity);
		// Half the space left after the settings' width and height, on the tighter axis, goes into
		// viewMargin. The margins below are computed separately.
		this.viewMargin = Math.min((height - this.activity.getResources().getDimensionPixelSize(this.settings.getHeight(isPortrait))) / 2, (width - this.activity.getResources().getDimensionPixelSize(this.settings.getWidth(isPortrait))) / 2);
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(content.getLayoutParams());
		int tabMenuBarSize = this.activity.getResources().getDimensionPixelSize(R.dimen.sdk_cafe_menu_tab);
		int titleHeight = this.activity.getResources().getDimensionPixelSize(R.dimen.sdk_cafe_title);
		int vetMargin;
		if (isPortrait) {
			vetMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.sdk_cafe_min_bottom_margin);
			horMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.sdk_cafe_min_side_margin);
			Logger.d(TAG, "titleHeight: " + titleHeight + ", insideBarSize: " + tabMenuBarSize + ", minBottomMargin: " + vetMargin + ", minSideMargin: " + horMargin);
			int viewWidth = width - (horMargin * 2);
			// Example: a 1080x1920 screen with side 40, bottom 60, tab bar 100 and title 120 gives
			// width 1000 and height 1550. The bottom margin is 1920-1550-100-120 = 150, which is
			// kept because it is at least 60.
			int viewHeight = (viewWidth * 155) / 100;
			int bottomMargin = (height - viewHeight) - tabMenuBarSize - titleHeight;
			if (bottomMargin < vetMargin) {
				// keep the minimum bottom margin and shrink the view to fit
				viewHeight = (height - tabMenuBarSize) - titleHeight - vetMargin;
				// With the same numbers on a 1700-high screen, the bottom margin would be -70.
				// Height then becomes 1700-100-120-60 = 1420, width 1420*100/155 = 916, and the
				// side margin (1080-916)/2 = 82.
				viewWidth = (viewHeight * 100) / 155;
				horMargin = (width - viewWidth) / 2;
			} else {
				vetMargin = bottomMargin;
			}
			Logger.d(TAG, "viewHeight: " + viewHeight + ", viewWidth: " + viewWidth);
			Logger.d(TAG, "horMargin: " + horMargin + ", vetMargin: " + vetMargin);
			params.setMargins(horMargin, defaultVetMargin, horMargin, vetMargin);
		} else {
			vetMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.sdk_cafe_land_min_bottom_margin);
			horMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.sdk_cafe_land_min_side_margin);
			Logger.d(TAG, "titleHeight: " + titleHeight + ", insideBarSize: " + tabMenuBarSize + ", minBottomMargin: " + vetMargin + ", minSideMargin: " + horMargin);
			// In landscape the tab bar takes width, not height. Example: 1920x1080, title 120,
			// bottom 40, side 60, tab bar 100 gives height 920 and width 1840. The side margin is
			// (1920-1840-100)/2 = -10, which is under 60.
			int viewHeight = (height - titleHeight) - vetMargin;
			int viewWidth = viewHeight * 2;
			int sideMargin = ((width - viewWidth) - tabMenuBarSize) / 2;
			if (sideMargin < horMargin) {
				// keep the minimum side margin and shrink the view to fit
				viewWidth = (width - tabMenuBarSize) - (horMargin * 2);
				viewHeight = viewWidth / 2;
				vetMargin = (height - titleHeight) - viewHeight;
			} else {
				horMargin = sideMargin;
			}
			Logger.d(TAG, "viewHeight: " + viewHeight + ", viewWidth: " + viewWidth);
			Logger.d(TAG, "horMargin: " + horMargin + ", vetMargin: " + vetMargin);
			// defaultVetMargin is added on the left for direction 0 and on the right for 1. Any
			// other value leaves the margins copied from the view's current params.
			if (DisplayUtil.getLandscapeDirection(this.activity) == 0) {
				params.setMargins(horMargin + defaultVetMargin, 0, horMargin, vetMargin);
			} else if (DisplayUtil.getLandscapeDirection(this.activity) == 1) {
				params.setMargins(horMargin, 0, horMargin + defaultVetMargin, vetMargin);
			}
		}
		content.setLayoutParams(new RelativeLayout.LayoutParams(params));
	}
}
