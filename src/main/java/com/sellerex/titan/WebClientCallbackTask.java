/*
 * A Runnable that forwards one web view client event for a URL to the owning TitanWebView. Mode 0
 * means page finished, 1 means received error, and any other value means page started.
 */
package com.sellerex.titan;

public final class WebClientCallbackTask implements Runnable
{
    public final TitanWebView.TitanWebViewClient client;
    public final String url;
    public final int mode;

    public WebClientCallbackTask(TitanWebView.TitanWebViewClient client, String url, int mode)
    {
        this.mode = mode;
        this.client = client;
        this.url = url;
    }

    @Override
    public void run()
    {
        switch (this.mode) {
            case 0:
                this.client.owner.onPageFinished(this.url);
                break;
            case 1:
                this.client.owner.onReceivedError(this.url);
                break;
            default:
                this.client.owner.onPageStarted(this.url);
                break;
        }
    }
}
