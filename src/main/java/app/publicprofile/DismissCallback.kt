/*
 * Function object run when a dialog is dismissed: it ignores the dialog and asks the fragment's
 * main activity, if found, to handle back.
 */
package app.publicprofile

import app.dialog.BaseDialogFragment
import app.util.ActivityUtils
import com.sellerex.id.ui.publicprofile.PublicProfileFragment

class DismissCallback(private val fragment: PublicProfileFragment) : (BaseDialogFragment) -> Unit {
  override fun invoke(dialog: BaseDialogFragment) {
    ActivityUtils.mainActivityOf(fragment)
      ?.handleBack()
  }
}
