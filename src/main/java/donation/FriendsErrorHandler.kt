/*
 * Stores the exception, normalized, as the friends error state, then calls a() on the store's
 * getFriendsCache only after that update.
 */
package donation

import androidx.appcompat.widget.m_2
import com.sellerex.id.util.NormalizedError

internal class FriendsErrorHandler(private val owner:FriendsStore) : Function1<Exception, Unit> {
  override fun invoke(exception: Exception): Unit {
    owner.update(FriendsStore.Action.SetError(NormalizedError.fromException(exception)))
    val api: m_2 = owner.getFriendsCache
    api.a()
  }
}
