package com.sellerex.id.ui

/**
 * Displays an error dialog with the given error as the message
 */
internal object ErrorHandler : (MainActivity, Exception) -> Unit {
    /**
     * Dismissal of the dialog is handled by ErrorDialogDismissHandler.
     */
    override fun invoke(activity: MainActivity, error: Exception) {
        activity.showError(error, ErrorDialogDismissHandler)
    }
}
