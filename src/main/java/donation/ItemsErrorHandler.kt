/*
 * Records the exception, normalized, as the inventory store's error state, then calls a() on
 * itemsCache once that update is made.
 */
package donation

import androidx.appcompat.widget.m_2
import com.sellerex.id.util.NormalizedError

internal class ItemsErrorHandler(private val owner: InventoryStore): Function1<Exception, Unit> {
  override fun invoke(exception: Exception): Unit {
    owner.update(donation.InventoryStore.DonationAction.SetError(NormalizedError.fromException(exception)))
    val cache: m_2 = owner.itemsCache
    cache.a()
  }
}
