/*
 * Replaces the virtual keyboard's whole text with a given string. When there is no dialog or no
 * edit text yet, it stores the string in KeyboardDialog.pendingText instead.
 */
package com.sellerex.titan;

import android.text.Editable;

public class KeyboardTextSetTask implements Runnable
{
    public final String text;

    public KeyboardTextSetTask(String text)
    {
        this.text = text;
    }

    public void run()
    {
        if ((VirtualKeyboardHandler.dialog != null) && (VirtualKeyboardHandler.dialog.editText != null)) {
            VirtualKeyboardEditText editText = VirtualKeyboardHandler.dialog.editText;
            String newText = this.text;
            if (editText != null)
            {
                // The flag is raised only around the replace, so code that checks
                // ignoreTextChanges can tell this programmatic edit apart from typing.
                editText.ignoreTextChanges = true;
                Editable text = editText.getEditableText();
                text.replace(0, text.length(), newText);
                editText.ignoreTextChanges = false;
            }
        } else {
            KeyboardDialog.pendingText = this.text;
        }
    }
}
