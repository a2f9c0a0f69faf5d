package app.publicprofile

import app.account.ui.DividerRow

object Placeholders {
    /**
     * Uses the same DividerRow() arguments as GameNames.DEFAULT_SORT_KEY.
     */
    val DEFAULT_RANGE = DividerRow()
}
