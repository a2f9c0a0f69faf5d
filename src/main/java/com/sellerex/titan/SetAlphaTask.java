/*
 * Runnable that applies a stored alpha to a TitanWebView's WebView; TitanWebView.setAlpha posts it
 * to the UI thread.
 */
package com.sellerex.titan;

public final class SetAlphaTask implements Runnable
{
    public final TitanWebView webView;
    public final float alpha;

    @Override
    public final void run() {
    	webView.webView.setAlpha(alpha);
    }

	public SetAlphaTask(TitanWebView webView, float alpha) {
		this.webView = webView;
		this.alpha = alpha;
	}
}
