/*
 * Reads the display cutout's safe insets each time window insets are applied. It forwards them
 * through runOnView to GameApp.setSafeMargins in the order bottom, top, left, right.
 */
package com.sellerex.titan;

import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public class InsetsListener implements View.OnApplyWindowInsetsListener
{
    public final GameApp app;

    public InsetsListener(GameApp activity)
    {
        this.app = activity;
    }

    public WindowInsets onApplyWindowInsets(View v, final WindowInsets insets)
    {
        final DisplayCutout cutout = insets.getDisplayCutout();
        // With no cutout nothing is forwarded, so margins set earlier stay as they are.
        if (cutout != null)
        {
            app.runOnView(new Runnable() {
                public void run()
                {
                    GameApp.setSafeMargins(cutout.getSafeInsetBottom(),
                                                cutout.getSafeInsetTop(),
                                                cutout.getSafeInsetLeft(),
                                                cutout.getSafeInsetRight());
                }
            }
            );
        }
        // The insets are returned unchanged, so they are not consumed.
        return insets;
    }
}
