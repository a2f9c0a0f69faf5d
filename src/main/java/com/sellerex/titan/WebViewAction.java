/*
 * Runs one operation, chosen by the action code, on the web view held by a TitanWebView. Code 0
 * hides it and dismisses the soft keyboard, code 1 goes back, code 2 tears it down, and any other
 * code reloads it.
 */
package com.sellerex.titan;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class WebViewAction implements Runnable {
	public final int action;
	public final TitanWebView webView;

	public WebViewAction(TitanWebView webView, int action) {
		this.action = action;
		this.webView = webView;
	}

	@Override
  public final void run() {
		switch (this.action) {
			default:
				this.webView.webView.reload();
				break;

			case 0: {
				TitanWebView titanWebView = this.webView;
				// Made fully transparent as well as invisible, and focus is cleared once the
				// keyboard is hidden.
				titanWebView.webView.setAlpha(0.0F);
				titanWebView.webView.setVisibility(View.INVISIBLE);
				GameApp app = GameApp.getInstance();
				InputMethodManager inputMethodManager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(titanWebView.webView.getWindowToken(), 0);
				}
				titanWebView.webView.clearFocus();
				// System UI visibility is applied now and requested again with a delay argument of
				// 2000, after the keyboard has been dismissed.
				app.setSystemUiVisibility();
				app.setSystemUiVisibilityDelayed(2000L);
				break;
			}

			case 1:
				this.webView.webView.goBack();
				break;

			case 2: {
				TitanWebView titanWebView = this.webView;
				// Teardown hides the view, clears its history and cache, loads a blank page, frees
				// memory and finally sets the parent view to GONE.
				titanWebView.hide();
				titanWebView.webView.clearHistory();
				titanWebView.webView.clearCache(true);
				titanWebView.webView.loadUrl("about:blank");
				titanWebView.webView.freeMemory();
				((View) titanWebView.webView.getParent()).setVisibility(View.GONE);
				break;
			}
		}
	}
}
