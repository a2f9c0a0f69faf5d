/*
 * Starts a translate animation on a TitanWebView's inner web view. The attached
 * HideAfterAnimationListener hides the view at the end when hideOnEnd is set.
 */
package com.sellerex.titan;

import android.view.animation.TranslateAnimation;

public final class SlideAnimationTask implements Runnable
{
    public final TitanWebView webView;
    public final float fromX;
    public final float toX;
    public final float fromY;
    public final float toY;
    public final float durationSeconds;
    public final boolean hideOnEnd;

    public SlideAnimationTask(TitanWebView webView, float fromX, float toX, float fromY, float toY, float durationSeconds, boolean hideOnEnd)
    {
        this.webView = webView;
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
        this.durationSeconds = durationSeconds;
        this.hideOnEnd = hideOnEnd;
    }

    @Override
    public void run()
    {
        // The values are pixel offsets from the view's laid-out position, in the order from X, to
        // X, from Y, to Y that this constructor expects.
        TranslateAnimation animation = new TranslateAnimation(this.fromX, this.toX, this.fromY, this.toY);
        // Seconds become milliseconds by truncation: 1.25 s gives 1250 ms, and anything under
        // 0.001 s gives 0.
        animation.setDuration((int) (this.durationSeconds * 1000.0F));
        // fillAfter keeps the view at its end offset when the animation finishes, instead of
        // snapping back.
        animation.setFillAfter(true);
        animation.setAnimationListener(new HideAfterAnimationListener(this.webView, this.hideOnEnd));
        this.webView.webView.startAnimation(animation);
    }
}
