/*
 * Marks the given shop item's claim as in progress in the inventory store.
 */
package donation

import com.sellerex.id.model.IdShopItem

internal class ShopItemHandler(private val store: InventoryStore): Function1<IdShopItem, Unit> {
  override fun invoke(shopItem: IdShopItem): Unit {
    store.update(InventoryStore.DonationAction.ClaimInProgress(shopItem))
  }
}
