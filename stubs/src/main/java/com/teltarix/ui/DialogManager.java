// Stand-in for the game SDK behind com.teltarix (not served).
// The SDK's error dialog: the message and an OK button.
package com.teltarix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class DialogManager {
    private DialogManager() {
    }

    public static void showErrorDialog(Activity activity, String message, boolean cancelable, DialogInterface.OnDismissListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).setCancelable(cancelable).create();
        dialog.setOnDismissListener(listener);
        dialog.show();
    }
}
