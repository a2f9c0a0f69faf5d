package h0

import android.view.View
import app.account.ui.frameOnScreen
import app.dialog.InfoDialog
import com.sellerex.id.R
import com.sellerex.id.ui.MainActivity
import extensions.isLandscape

/** The "my QR code" info popup of the landscape head, pointing at the button that asked for it. */
object j_2 {
    @JvmStatic
    fun O(activity: MainActivity, anchor: View) {
        val dialog = InfoDialog.newInstance(anchor.frameOnScreen(), R.layout.my_code_info_dialog_content, isLandscape(activity.resources))
        activity.showDialog(dialog, "popupDialog")
    }
}
