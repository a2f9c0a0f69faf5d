/*
 * Singleton passes header row whose view type is its layout id; isSameGroup accepts any item,
 * isSameItem only this object.
 */
package app.gamelist

import app.account.ui.RoundedItem
import com.sellerex.id.R

object PassesHeaderRow : RoundedItem {

    private val layoutId = R.layout.fragment_game_list_passes_header
    override val viewType: Int get() = layoutId
    override fun isSameGroup(other: RoundedItem): Boolean {
        return true
    }
    override fun isSameItem(other: RoundedItem) = other == PassesHeaderRow

}
