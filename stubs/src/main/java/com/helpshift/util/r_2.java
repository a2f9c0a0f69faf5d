// Stand-in for the support-chat vendor's SDK, which no registry serves (see com/helpshift/a_2.java).
// The support screens' style helpers: sizes in pixels, theme colours, and tinted backgrounds.
package com.helpshift.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

public final class r_2 {
    private r_2() {
    }

    /** dp in pixels. */
    public static float a(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The colour of a theme attribute. */
    public static int b(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    /** Tints the drawable with the colour of the theme attribute. */
    public static void d(Context context, Drawable drawable, int attr) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(b(context, attr), PorterDuff.Mode.SRC_IN);
        }
    }

    /** Gives the view the drawable as its background, tinted with the colour of the theme attribute. */
    public static void e(Context context, View view, int drawableId, int attr) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        d(context, drawable, attr);
        view.setBackground(drawable);
    }

    /** Gives the view a background that fades from the first colour to the second in the orientation's direction. */
    public static void f(View view, int startColor, int endColor, GradientDrawable.Orientation orientation) {
        view.setBackground(new GradientDrawable(orientation, new int[]{startColor, endColor}));
    }
}
