/*
 * Singleton reward row whose view type is its layout id; isSameGroup returns true for any other
 * item.
 */
package app.gamelist

import app.account.ui.RoundedItem
import com.sellerex.id.R

object RewardRow : RoundedItem {

    private val layoutId = R.layout.fragment_game_list_reward
    override val viewType: Int get() = layoutId
    override fun isSameGroup(other: RoundedItem) = true
    override fun isSameItem(other: RoundedItem) = other is RewardRow

}
