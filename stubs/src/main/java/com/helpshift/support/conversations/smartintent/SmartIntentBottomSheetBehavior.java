// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The smart-intent picker's bottom sheet behaviour: Q locks the sheet against the user's drags.
package com.helpshift.support.conversations.smartintent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SmartIntentBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    public boolean Q;

    public SmartIntentBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return !Q && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return !Q && super.onTouchEvent(parent, child, event);
    }
}
