// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The rating row of a conversation's footer: a rating given opens the game's rating dialog
// (app.ui.CsatDialog), which it keeps in a while it is open (a dialog that was cancelled lets the next
// rating open a new one); h hears the row.
package com.helpshift.support.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

import app.ui.CsatDialog;

public class CSATView extends RatingBar {
    public interface a_2 {
    }

    public Dialog a;
    public a_2 h;

    public CSATView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (rating > 0 && (a == null || !a.isShowing())) {
                CsatDialog dialog = new CsatDialog(getContext());
                dialog.csatView = this;
                dialog.initialRating = rating;
                a = dialog;
                dialog.show();
            }
        });
    }

    public RatingBar getRatingBar() {
        return this;
    }

    public void setCSATListener(a_2 listener) {
        this.h = listener;
    }
}
