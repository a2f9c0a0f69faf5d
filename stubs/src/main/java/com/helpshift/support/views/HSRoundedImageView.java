// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The image view of an agent's image attachment.
package com.helpshift.support.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HSRoundedImageView extends ImageView {
    public HSRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
