/*
 * Abstract freezable callback with hooks for a loaded typeface or a failure reason; the
 * constructor argument is ignored.
 */
package app.drive;

import android.graphics.Typeface;

import com.google.android.gms.common.data.Freezable;

public abstract class FontCallback implements Freezable<FontCallback> {
    public FontCallback(int i) {
    }

    public abstract void onFontFailed(int reason);

    public abstract void onFontLoaded(Typeface typeface, boolean cancellable);
}
