/*
 * Reports the result of a share dialog with short toasts. It shows a cancelled message for a
 * cancel or a cancellation exception, an error for other failures, and a posted message only when
 * the result carries a post id.
 */
package com.sellerex.titan;

import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.share.Sharer;

public class FacebookShareCallback implements FacebookCallback
{
    public final NativeFacebookManager manager;

    public FacebookShareCallback(NativeFacebookManager manager)
    {
        this.manager = manager;
    }

    public void onCancel() {
        Toast.makeText(this.manager.app.getApplicationContext(), "Publish cancelled", 0).show();
    }

    public void onError(FacebookException exception)
    {
        // A cancellation that arrives through onError is treated like a user cancel.
        if ((exception instanceof FacebookOperationCanceledException)) {
            Toast.makeText(this.manager.app.getApplicationContext(), "Publish cancelled", 0).show();
        } else {
            Toast.makeText(this.manager.app.getApplicationContext(), "Error posting story", 0).show();
        }
    }

    public void onSuccess(Object object)
    {
        Sharer.Result dialogResult = (Sharer.Result)object;
        // A result with a null post id produces no toast.
        if (dialogResult.getPostId() != null) {
            String dialogTitle = "Posted story";
            // This toast uses the activity itself as its context, while the other messages use the
            // application context.
            Toast.makeText(this.manager.app, dialogTitle, 0).show();
        }
    }
}
