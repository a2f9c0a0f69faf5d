// Stand-in for the game SDK behind com.teltarix (not served).
// The SDK's progress dialog: a spinner that the user can't cancel.
package com.teltarix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

public class CustomProgressDialog extends Dialog {
    public CustomProgressDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(new ProgressBar(activity));
        setCancelable(false);
    }
}
