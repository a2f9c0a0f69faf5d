/*
 * Resolves a font path through VirtualKeyboardHandler, takes the Typeface from the shared
 * TypefaceCache or loads it from assets, and applies it to the keyboard dialog's edit text. Only
 * the setTypeface call is posted with runOnUiThread, so the lookup and the load may run on any
 * thread.
 */
package com.sellerex.titan;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Map;

public class FontLoadTask implements Runnable
{
    public final KeyboardDialog dialog;
    public final String fontAsset;

    public FontLoadTask(KeyboardDialog dialog, String fontAsset)
    {
        this.dialog = dialog;
        this.fontAsset = fontAsset;
    }

    public void run()
    {
        final String fontName = VirtualKeyboardHandler.getFontPath(this.fontAsset);
        // A null, empty or whitespace-only path leaves the current typeface unchanged.
        if (fontName != null && fontName.trim().length() > 0) {
            Context context = this.dialog.activity;
            Map<String, Typeface> typefaces = TypefaceCache.typefaces;
            Typeface typeface;
            if (typefaces.containsKey(fontName)) {
                typeface = typefaces.get(fontName);
            } else {
                // The first request for a path loads it from assets and stores it. Later requests
                // for the same path reuse the cached Typeface.
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
                typefaces.put(fontName, typeface);
            }
            final Typeface font = typeface;

            if (font != null) {
                this.dialog.activity.runOnUiThread(new Runnable() {
                    public void run()
                    {
                        FontLoadTask.this.dialog.editText.setTypeface(font);
                    }
                });
            }
        }
    }
}
