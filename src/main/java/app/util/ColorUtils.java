package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/** The tint of the support screens' icons, and the values of their theme attributes. */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** An enabled icon keeps its own colour; a disabled one is grey. */
    public static void applyTint(Context context, Drawable drawable, boolean enabled) {
        if (enabled) {
            drawable.mutate().clearColorFilter();
        } else {
            drawable.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        }
    }

    public static int resolveAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
