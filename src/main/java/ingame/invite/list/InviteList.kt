/*
 * Puts the invite-all row first and inserts the one shared DividerRow before each later item, so
 * [a, b] becomes [all, divider, a, divider, b].
 */
package ingame.invite.list

import app.account.ui.DividerRow
import app.account.ui.RoundedItem

private val range = DividerRow()

internal fun flattenInviteItems(items: List<RoundedItem>): List<RoundedItem> {
  return (listOf(InviteAllItem) + items)
      .mapIndexedTo(ArrayList()) { i, item ->
        if (i == 0) listOf(item) else listOf(range, item)
      }
      .flatMap { it }
}
