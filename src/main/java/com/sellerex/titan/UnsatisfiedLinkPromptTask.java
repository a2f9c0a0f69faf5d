/*
 * Shows a non-cancelable alert built from a string resource, with {GAME} replaced by the app's
 * game name. Both buttons finish the activity. The negative button, labelled Uninstall, first
 * opens the system app-details settings page for this package.
 */
package com.sellerex.titan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class UnsatisfiedLinkPromptTask implements Runnable
{
    public final GameApp app;

    public UnsatisfiedLinkPromptTask(GameApp activity)
    {
        this.app = activity;
    }

    public void run()
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                // Only the negative button opens settings; the OK button goes straight to finish.
                if (which == DialogInterface.BUTTON_NEGATIVE)
                {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", GameApp.getInstance().getPackageName(), null));
                    app.startActivity(intent);
                }
                app.finish();
            }
        };
        String message = app.getResources().getString(R.string.UnsatisfiedLinkErrorReinstallPrompt);
        // replace substitutes every occurrence of the placeholder, not just the first.
        message = message.replace("{GAME}", app.gameName);
        AlertDialog.Builder builder = new AlertDialog.Builder(app);
        builder.setMessage(message);
        builder.setPositiveButton("OK", dialogClickListener);
        builder.setNegativeButton("Uninstall", dialogClickListener);
        // Because the dialog is not cancelable, back and outside taps cannot close it, and the
        // user must pick a button that ends the activity.
        builder.setCancelable(false);
        builder.create().show();
    }
}
