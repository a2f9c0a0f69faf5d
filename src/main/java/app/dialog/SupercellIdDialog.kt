/*
 * Dialog that tells SupercellId when its window starts and stops. Start is reported after
 * super.onStart and stop before super.onStop, bracketing the visible period.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import com.sellerex.id.SupercellId

open class SupercellIdDialog constructor(activity: Activity, themeId: Int) : Dialog(activity, themeId) {
    override fun onStart() {
        super.onStart()
        SupercellId.onWindowClientStart()
    }

    override fun onStop() {
        SupercellId.onWindowClientStop()
        super.onStop()
    }
}
