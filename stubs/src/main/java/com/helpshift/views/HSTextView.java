// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The text view of the support screens.
package com.helpshift.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HSTextView extends TextView {
    public HSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
