/*
 * Replaces the inventory store's shop items with the response, then calls a() on its itemsCache
 * after the update.
 */
package donation

import androidx.appcompat.widget.m_2
import app.identity.ShopItems

internal class ItemsChangedHandler(private val owner: InventoryStore): Function1<ShopItems, Unit> {

  override fun invoke(response: ShopItems): Unit {
    owner.update(donation.InventoryStore.DonationAction.ResetTo(response))
    val cache: m_2 = owner.itemsCache
    cache.a()
  }

}
