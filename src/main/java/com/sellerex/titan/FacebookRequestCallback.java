/*
 * Reports the result of a game request dialog to the user with short toasts on the application
 * context. It shows a cancelled message for a cancel or a cancellation exception, a network error
 * for other failures, and a sent message on success.
 */
package com.sellerex.titan;

import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.share.widget.GameRequestDialog;

public class FacebookRequestCallback implements FacebookCallback
{
    public final NativeFacebookManager manager;

    public FacebookRequestCallback(NativeFacebookManager manager)
    {
        this.manager = manager;
    }

    public void onCancel() {
        // Duration 0 is Toast.LENGTH_SHORT, which holds for every toast in this class.
        Toast.makeText(this.manager.app.getApplicationContext(), "Request cancelled", 0).show();
    }

    public void onError(FacebookException exception)
    {
        // A cancellation that arrives as an exception is shown the same way as a plain cancel.
        if ((exception instanceof FacebookOperationCanceledException)) {
            Toast.makeText(this.manager.app.getApplicationContext(), "Request cancelled", 0).show();
        } else {
            Toast.makeText(this.manager.app.getApplicationContext(), "Network Error", 0).show();
        }
    }

    public void onSuccess(Object object) {
        GameRequestDialog.Result result = (GameRequestDialog.Result)object;
        // A success without a request id shows no toast.
        if (result.getRequestId() != null) {
            String text = "Request sent";
            Toast.makeText(this.manager.app.getApplicationContext(), text, 0).show();
        }
    }
}
