/*
 * Dialog callback that ignores its dialog and calls SupercellId.dismiss().
 */
package com.sellerex.id.ui

import com.sellerex.id.SupercellId
import app.dialog.BaseDialogFragment

val DismissAction: (BaseDialogFragment) -> Unit = {
    SupercellId.dismiss()
}
