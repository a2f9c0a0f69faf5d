package ui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import app.chat.ui.ChatFragment;

/**
 * Moves the view's bottom margin to the given one, as the smart-intent picker leaves the
 * conversation screen (the fragment) and its content takes the room back.
 */
public class HideSheetAnimation extends Animation {
    public final ChatFragment fragment;
    public final View view;
    private final int from;
    private final int to;

    public HideSheetAnimation(ChatFragment fragment, View view, int bottomMargin) {
        this.fragment = fragment;
        this.view = view;
        this.from = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
        this.to = bottomMargin;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = (int) (from + (to - from) * interpolatedTime);
        view.requestLayout();
    }
}
