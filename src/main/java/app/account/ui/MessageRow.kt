package app.account.ui

import com.sellerex.id.R

/**
 * A row that shows one text (its text key), such as the note of an empty list.
 */
data class MessageRow(val message: String) : RoundedItem {
    override val viewType = R.layout.list_item_message

    override fun isSameGroup(other: RoundedItem) = other is MessageRow

    override fun isSameItem(other: RoundedItem) = other is MessageRow && message == other.message
}
