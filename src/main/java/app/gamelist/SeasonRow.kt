/*
 * Row for one season, which may be null; its view type is its layout id.
 */
package app.gamelist

import app.account.ui.RoundedItem
import com.sellerex.id.R
import com.sellerex.id.model.IdSeason

data class SeasonRow(val season: IdSeason?) : RoundedItem {
    private val layoutId = R.layout.fragment_game_list_season
    override val viewType: Int get() = layoutId
    /**
     * Relies on IdSeason equality; two rows with null seasons compare equal.
     */
    override fun isSameGroup(other: RoundedItem): Boolean {
        if (other !is SeasonRow) return false
        return season == other.season
    }
    /**
     * Any SeasonRow is the same item, whatever season it holds.
     */
    override fun isSameItem(other: RoundedItem) = other is SeasonRow
}
