package repository

import android.content.Context
import app.account.ui.ImageSourceRepo
import app.identity.IdProfileInfo
import com.sellerex.id.IdFriend
import com.sellerex.id.SupercellId
import donation.FriendsStore2
import donation.InventoryStore
import donation.NotificationBadgeStore
import util.ColorResolver
import java.io.File

/** The SDK's asset files on disk. */
object DiskCache {
    fun clear(context: Context) {
        ColorResolver.getBaseDirectory(context)?.let { File(it, "supercellid").deleteRecursively() }
    }
}

/** The images loaded from their URLs. */
object ImageDiskCache {
    fun clear(context: Context) = ImageSourceRepo.cache.clear()
}

/** The game's view of the friends list, told of each change. */
typealias FriendsObserver = FriendsStore2

/** Hands the friends of the profile info to the observer as its starting list. */
class FriendsObserverNotifier(private val observer: FriendsObserver) : (IdProfileInfo) -> Unit {
    override fun invoke(info: IdProfileInfo) {
        observer.friends = info.friends
    }
}

/** The profile info's count of received friend requests goes to the notification badge. */
object FriendsProfileHandler : (IdProfileInfo) -> Unit {
    override fun invoke(info: IdProfileInfo) {
        SupercellId.sharedServices.requestCounter()
            .update(NotificationBadgeStore.NotificationBadgeAction.ReceivedInvitesAction(info.receivedInvitesCount))
    }
}

object FriendsResultMapper : (IdProfileInfo) -> Array<IdFriend> {
    override fun invoke(info: IdProfileInfo): Array<IdFriend> = info.friends.toTypedArray()
}

/** A claim started: the shop loads its items again to show the item as being claimed. */
class ShopClaimSuccessHandler(private val shop: InventoryStore) : (String?) -> Unit {
    override fun invoke(claimToken: String?) {
        if (claimToken != null) shop.refresh()
    }
}

class ShopClaimCompleteHandler(private val shop: InventoryStore, private val claimToken: String) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        shop.update(InventoryStore.DonationAction.ClaimCompleted(claimToken))
    }
}
