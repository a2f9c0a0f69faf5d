/*
 * Animation listener attached by SlideAnimationTask. When hideOnEnd is set, the end of the
 * animation sets the web view and its parent container to GONE, then posts a DispatchTask that
 * calls hideNative.
 */
package com.sellerex.titan;

import android.view.View;
import android.view.animation.Animation;

public class HideAfterAnimationListener implements Animation.AnimationListener
{
    public final TitanWebView webView;
    public final boolean hideOnEnd;

    public HideAfterAnimationListener(TitanWebView webView, boolean hideOnEnd)
    {
        this.webView = webView;
        this.hideOnEnd = hideOnEnd;
    }

    public void onAnimationEnd(Animation animation)
    {
        // With hideOnEnd false the view stays visible, held at its end position by the fillAfter
        // that SlideAnimationTask sets.
        if (hideOnEnd) {
            webView.webView.setVisibility(View.GONE);
            ((View)webView.webView.getParent()).setVisibility(View.GONE);
            GameApp.getInstance().runOnView(new DispatchTask(this));
        }
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }

}
