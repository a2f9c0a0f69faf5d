package screens

import app.dialog.BaseDialogFragment
import app.dialog.ErrorDialog
import app.dialog.PanelAnimator
import com.sellerex.id.util.NormalizedError

/** The SDK window's dialogs. */
typealias AlertDialogFragment = BaseDialogFragment

/** Shows the panel when the window is first laid out: the dimmer fades in and the panel moves in. */
typealias InitialLayoutAction = PanelAnimator

/** After a restore the panel and head take their places at once. */
class RestoredLayoutAction(private val activity: com.sellerex.id.ui.MainActivity) : () -> Unit {
    override fun invoke() {
        activity.updatePanelMargins()
        activity.updateHeadSize()
    }
}

/** Told about the window's dialogs (see MainActivity.notifyListeners). */
typealias DialogEventListener = app.dialog.ResultCallback

object ErrorDialogFactory {
    fun create(error: NormalizedError): AlertDialogFragment = ErrorDialog.newInstance(error)
}

/** A dialog of a heading, a message and a button, given as text keys. */
object MessageDialogFactory {
    fun create(title: String, message: String, button: String): AlertDialogFragment =
        ErrorDialog.newInstance(NormalizedError(title, message, button, null, ""))
}
