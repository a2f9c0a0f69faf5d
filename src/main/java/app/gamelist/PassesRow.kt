/*
 * Row holding a list of shop passes, whose view type is its layout id.
 */
package app.gamelist

import app.account.ui.RoundedItem
import com.sellerex.id.R
import com.sellerex.id.model.IdShopItem

data class PassesRow(val passes: List<IdShopItem>) : RoundedItem {

    private val layoutId = R.layout.fragment_game_list_passes

    override val viewType: Int get() = layoutId

    /**
     * Uses list equality, so order and every pass must match.
     */
    override fun isSameGroup(other: RoundedItem): Boolean {
        if (other !is PassesRow) return false
        return passes == other.passes
    }

    /**
     * Any two PassesRow instances count as the same item.
     */
    override fun isSameItem(other: RoundedItem): Boolean {
        return other is PassesRow
    }

}
