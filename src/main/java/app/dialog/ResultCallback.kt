/*
 * Callback that hands back the dialog that produced a result.
 */
package app.dialog

interface ResultCallback {
    fun onResult(callingDialog: BaseDialogFragment)
}
