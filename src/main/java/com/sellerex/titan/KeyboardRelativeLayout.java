/*
 * A RelativeLayout that sees key events before the input method does, so releasing the back key
 * can close the virtual keyboard dialog.
 */
package com.sellerex.titan;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class KeyboardRelativeLayout extends RelativeLayout
{
    public KeyboardRelativeLayout(Context context)
    {
        super(context);
    }

    public boolean dispatchKeyEventPreIme(KeyEvent event)
    {
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP, so only the release counts. The
        // event still reaches super afterwards.
        if ((event.getKeyCode() == 4) && (event.getAction() == 1))
        {
            if (VirtualKeyboardHandler.dialog != null)
            {
                GameApp.getInstance().runOnUiThread(new KeyboardDismissTask(true, false));
            }
            // The flag is reset even when no dialog exists.
            VirtualKeyboardHandler.keyboardShown = false;
        }

        return super.dispatchKeyEventPreIme(event);
    }
}
