/*
 * Holds one shared divider row, inserted between game rows of a group.
 */
package app.friend

import app.account.ui.DividerRow

internal object GameRevealConstants {
    val REVEAL_CONFIG = DividerRow()
}
