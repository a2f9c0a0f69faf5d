package app.head

import app.util.isSidePanel
import com.sellerex.id.ui.MainActivity

/** Whether the SDK window is a side panel (landscape or tablet). */
val MainActivity.isLandscapeLayout: Boolean
    get() = isSidePanel(resources)
