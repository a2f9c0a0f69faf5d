package com.sellerex.id.ui

import com.sellerex.id.SupercellId
import screens.AlertDialogFragment

/** Closing the error of a profile that could not be loaded closes the window, which has nothing to show. */
internal object ErrorDialogDismissHandler : (AlertDialogFragment) -> Unit {
    override fun invoke(dialog: AlertDialogFragment) {
        SupercellId.dismiss()
    }
}
