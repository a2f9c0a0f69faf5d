/*
 * Shrinks a view's layout height from its measured height to zero, writing the height into its
 * layout params and requesting a layout on each frame.
 */
package app.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Shrinks a view's height from its height at the start to nothing. */
public class CollapseAnimation extends Animation {
    private final View view;
    private final int startHeight;

    public CollapseAnimation(View view) {
        this.view = view;
        // Read once, so the view must be measured before this is built.
        this.startHeight = view.getMeasuredHeight();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // With startHeight 200 at time 0.5 this gives 100; from time 1 on it is exactly 0.
        view.getLayoutParams().height = interpolatedTime >= 1 ? 0 : (int) (startHeight * (1 - interpolatedTime));
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
