// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The rating row of a conversation's footer; a is its open rating dialog, if any.
package com.helpshift.support.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class CSATView extends RatingBar {
    public interface CSATListener {
    }

    public Dialog a;
    public CSATListener listener;

    public CSATView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCSATListener(CSATListener listener) {
        this.listener = listener;
    }
}
