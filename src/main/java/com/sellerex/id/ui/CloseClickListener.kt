/*
 * Click listener that closes the whole UI by calling SupercellId.dismiss.
 */
package com.sellerex.id.ui

import android.view.View
import com.sellerex.id.SupercellId

internal object CloseClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        SupercellId.dismiss()
    }
}
