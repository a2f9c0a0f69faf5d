/*
 * Singleton banner row whose view type is its layout id; isSameGroup returns true for any other
 * item.
 */
package app.gamelist

import app.account.ui.RoundedItem
import com.sellerex.id.R

object BannerRow : RoundedItem {

    private val layoutId = R.layout.fragment_game_list_banner

    override val viewType: Int get() = layoutId

    override fun isSameGroup(other: RoundedItem) = true

    override fun isSameItem(other: RoundedItem) = other is BannerRow

}
