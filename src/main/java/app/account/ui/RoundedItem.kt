/*
 * A view type plus identity and grouping checks for rounded list items.
 */
package app.account.ui

interface RoundedItem {
	val viewType: Int

	fun isSameItem(other: RoundedItem): Boolean
	fun isSameGroup(other: RoundedItem): Boolean
}
