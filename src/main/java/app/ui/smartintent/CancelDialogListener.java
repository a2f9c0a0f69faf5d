package app.ui.smartintent;

import android.content.DialogInterface;

/**
* Cancels the dialog when one of its buttons is clicked.
*/
public class CancelDialogListener implements DialogInterface.OnClickListener{
    public CancelDialogListener(SmartIntentPicker picker) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button cancels, whatever which is; cancel also fires the dialog's cancel listener.
        dialog.cancel();
    }
}
