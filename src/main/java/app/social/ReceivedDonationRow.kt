/*
 * List row for a received donation, reusing the friend-request layout. Rows match by shop item id
 * and group by equal status.
 */
package app.social

import app.account.ui.RoundedItem
import com.sellerex.id.R
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.model.ShopItemStatus.DonationReceived as ShopItemStatusDonationReceived
import java.util.Date

internal data class ReceivedDonationRow(
   val shopItem: IdShopItem
) : RoundedItem {
   override val viewType: Int get() = R.layout.fragment_messages_list_item_friend_request

   override fun isSameGroup(other: RoundedItem): Boolean {
      if (other !is ReceivedDonationRow) {
         return false
      }
      return other.shopItem.status == shopItem.status
   }

   override fun isSameItem(other: RoundedItem): Boolean {
      return other is ReceivedDonationRow && other.shopItem.id == shopItem.id
   }

   /**
    * Any other status falls back to a fresh Date() on each read, so such rows sort as newest.
    */
   val donationDate: Date
      get() = (shopItem.status as? ShopItemStatusDonationReceived)?.timestamp ?: Date()
}
