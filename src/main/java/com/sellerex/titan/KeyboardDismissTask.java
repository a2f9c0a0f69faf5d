/*
 * Closes the dialog held in VirtualKeyboardHandler.dialog. It hides the soft input, clears focus,
 * optionally reports the dismissal, reapplies system UI visibility at once and again after a
 * delay, dismisses the dialog, and clears the shared reference.
 */
package com.sellerex.titan;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardDismissTask implements Runnable
{
    public final boolean notifyDismissed;
    public final boolean keepVisible;

    public KeyboardDismissTask(boolean notifyDismissed, boolean keepVisible)
    {
        this.notifyDismissed = notifyDismissed;
        this.keepVisible = keepVisible;
    }

    public void run()
    {
        KeyboardDialog dialog = VirtualKeyboardHandler.dialog;
        if (dialog != null)
        {
            // "input_method" is Context.INPUT_METHOD_SERVICE.
            InputMethodManager inputMethodManager = (InputMethodManager) dialog.activity.getSystemService("input_method");
            if (inputMethodManager != null)
            {
                EditText inputField = dialog.editText;
                if (inputField != null)
                {
                    inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
                    dialog.editText.clearFocus();
                    // The dismissal is reported only for (true, false). The back-key path in
                    // KeyboardRelativeLayout passes exactly that.
                    if (this.notifyDismissed && !this.keepVisible)
                    {
                        VirtualKeyboardHandler.inputKeyboardDismissed();
                    }
                    dialog.activity.setSystemUiVisibility();
                    // A second call 2000 ms later reapplies the system UI visibility after the
                    // keyboard has had time to go.
                    dialog.activity.setSystemUiVisibilityDelayed(2000L);
                    dialog.dismiss();
                }
            }

            // The reference is cleared even when the input manager or the edit text is missing. A
            // later run then finds no dialog and returns at once.
            VirtualKeyboardHandler.dialog = null;
        }
    }
}
