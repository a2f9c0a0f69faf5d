/*
 * Equality covers game, type and scid, so a set holds each such donation once.
 */
package donation

import com.sellerex.id.model.IdShopItem

data class DonateInProgress(
  val game: String,
  val type: IdShopItem.ShopItemType,
  val scid: String
)
