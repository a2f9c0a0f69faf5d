/*
 * Tells each registered donation listener about the scid and its item status, which may be null.
 */
package donation

import com.sellerex.id.model.ShopItemStatus

internal class ShopItemsChangedNotifier(private val store: InventoryStore,
                                        private val scid: String,
                                        private val item: ShopItemStatus?): Function0<Unit> {
  override fun invoke() {
    // Listeners are copied under the lock and called outside it, so a listener can register or
    // unregister during the calls.
    val listeners: Iterable<InventoryStore.DonationListener> = synchronized(store.observers) {
      store.observers.keys.toList()
    }

    listeners.forEach {
      it.onDonation(scid, item)
    }
  }
}
