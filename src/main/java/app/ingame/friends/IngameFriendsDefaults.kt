/*
 * Holds one shared DividerRow, exposed to Java as a static field.
 */
package app.ingame.friends

import app.account.ui.DividerRow

object IngameFriendsDefaults {
	@JvmField
	val defaultResult = DividerRow()
}
