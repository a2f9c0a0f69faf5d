/*
 * Shared click listener: a click on any view calls SupercellId.dismiss().
 */
package com.sellerex.id.ui

import android.view.View
import com.sellerex.id.SupercellId

object DismissClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        SupercellId.dismiss()
    }
}
