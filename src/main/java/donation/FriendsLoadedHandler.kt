/*
 * Replaces the friends state with the loaded response, then sets the badge count to its number of
 * received invites, then calls a() on getFriendsCache.
 */
package donation

import androidx.appcompat.widget.m_2
import com.sellerex.id.SupercellId
import app.identity.Friends

internal class FriendsLoadedHandler(private val owner:FriendsStore): Function1<Friends, Unit> {
  override fun invoke(response: Friends): Unit {
    owner.update(FriendsStore.Action.ResetTo(response))

    val notificationBadgeStore: NotificationBadgeStore = SupercellId.sharedServices.notificationBadgeStore()
    // Example: three received invites post ReceivedInvitesAction(3); an empty list posts 0.
    val receivedInvites = response.receivedInvites.size
    notificationBadgeStore.update(NotificationBadgeStore.NotificationBadgeAction.ReceivedInvitesAction(receivedInvites))
    val api: m_2 = owner.getFriendsCache
    api.a()
  }
}
