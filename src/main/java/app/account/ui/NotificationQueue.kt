/*
 * Receives account notifications, applies their effects to the friends and inventory stores, and
 * shows the visible ones in a dialog one at a time. `handle` drops expired notifications, runs the
 * per-type effect when the account matches, then either prepares a visible notification at once or
 * parks it in `queue`. `showNext` empties that queue by `notBefore` order, one prepared
 * notification at a time. `prepareNotification` waits until `notBefore`, runs the gate, preloads
 * assets and hands the result to the dialog. As a friends and donation listener, the class also
 * withdraws dialog entries that a later status change has made stale.
 */
package app.account.ui

import android.app.Activity
import android.content.Context
import app.identity.IdPublicProfile
import app.identity.Notification2
import app.identity.Notification2.Args
import app.identity.Notification2.DonationAcceptedNotification
import app.identity.Notification2.DonationRejectedNotification
import app.identity.Notification2.FriendRemoved
import app.identity.Notification2.FriendRequestAccepted
import app.identity.Notification2.FriendRequestCancelled
import app.identity.Notification2.InviteDeclined
import app.identity.Notification2.PurchasesReceived
import app.identity.Notification2.RequestRejected
import app.identity.Notification2.VisibleNotification
import app.identity.Notification2.VisibleNotification.AddIngameFriends
import app.identity.Notification2.VisibleNotification.DonationReceived
import app.identity.Notification2.VisibleNotification.FriendRequestCreated
import app.identity.Notification2.VisibleNotification.FriendRequestsPending
import app.identity.Notification2.VisibleNotification.Promotion
import app.identity.Notification2.VisibleNotification.PromotionV1
import app.identity.ReceivedDonationId
import app.notification.DonationReceivedNotification
import app.notification.FriendRequestReceivedNotification
import app.notification.NotificationDialog
import com.sellerex.id.IdShopDonation
import com.sellerex.id.IdShopProduct
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.ShopItemStatus
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.util.NotificationsNoMoreAllowedError
import donation.FriendsStore
import donation.FriendsStore2
import donation.InventoryStore
import java.lang.ref.WeakReference
import java.util.Date
import java.util.LinkedList
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import util.resolved

class NotificationQueue(val context: Context) : FriendsStore.Listener, InventoryStore.DonationListener {
    /**
     * While false, `handle` queues visible notifications and `showNext` does nothing. If it is
     * false when a gated notification is about to show, `prepareNotification` throws
     * `NotificationsNoMoreAllowedError`, so the notification stays queued.
     */
    var ready = false
    /**
     * The dialog is held weakly, and every listener callback returns early once it has been
     * collected or was never set.
     */
    var dialogRef: WeakReference<NotificationDialog>? = null
    /**
     * Holds the `toDetails()` keys of `DonationReceived` shop items already accepted by
     * `filterDuplicate`.
     */
    val shownProfiles: MutableSet<ReceivedDonationId> = LinkedHashSet()
    /**
     * Holds the scids of friend requests from `FriendRequestsPending` notifications already passed
     * by `filterDuplicate`.
     */
    val shownIds: MutableSet<String> = LinkedHashSet()
    /**
     * Holds the ids of purchase items already passed by `filterDuplicate`.
     */
    val shownScids: MutableSet<String> = LinkedHashSet()
    /**
     * Visible notifications waiting to be shown; `showNext` sorts it by `notBefore` before each
     * pick.
     */
    val queue = LinkedList<VisibleNotification>()
    /**
     * While this date is in the future, the gate rejects persistent notifications.
     */
    var unmuteDate: Date? = null

    init {
        val prefs = context.getSharedPreferences("NotificationQueue", Context.MODE_PRIVATE)
        // The key "unmuteData" holds epoch milliseconds; a missing key gives null.
        val prefsUnmuteDate = if (prefs.contains("unmuteData")) Date(prefs.getLong("unmuteData", 0L)) else null
        // Only a future date is kept. For example, a stored time from an hour ago becomes null,
        // which unmutes persistent notifications.
        this.unmuteDate = (prefsUnmuteDate.takeIf { it?.after(Date()) == true })
        task(SaveUnmuteTimeAction(this))
    }

    /**
     * A null status also counts as no longer received, because `null !is DonationReceived` is
     * true.
     */
    override fun onDonation(id: String, status: ShopItemStatus?) {
        val d = dialogRef?.get() ?: return
        d.activeViews.filterIsInstance<DonationReceivedNotification>().filter { it.donation.shopItem.id == id }.forEach { n ->
            if (status !is ShopItemStatus.DonationReceived && !n.accepting) {
                n.controller.animateOut(n)
            }
        }
        if (status !is ShopItemStatus.DonationReceived) {
            // `filter` builds a new list, so removing from `pendingQueue` inside `forEach` does
            // not disturb the iteration.
            d.pendingQueue.filterIsInstance<DonationReceived>().filter { it.shopItem.id == id }.forEach { n ->
                d.pendingQueue.remove(n)
            }
        }
    }

    override fun onProfileUpdated(profile: IdPublicProfile) {
        this.onRelationshipChanged(profile.scid, profile.relationship)
    }

    /**
     * Forgets all dedup keys, so earlier notifications can pass `filterDuplicate` again. It leaves
     * `ready` and `unmuteDate` unchanged.
     */
    fun clear() {
        shownProfiles.clear()
        shownIds.clear()
        shownScids.clear()
        queue.clear()
        dialogRef?.get()?.dismiss()
    }

    override fun onRelationshipChanged(scid: String, relationship: IdRelationshipStatus) {
        val d = dialogRef?.get() ?: return

        d.activeViews.filterIsInstance<FriendRequestReceivedNotification>().filter { it.request.scid == scid }.forEach { n ->
            if (relationship is IdRelationshipStatus.Strangers || (relationship is IdRelationshipStatus.Acquaintance.Friends && !n.resolved)) {
                n.manager.animateOut(n)
            }
        }

        // Pending requests from this scid are dropped in both cases, whether or not they were
        // resolved.
        if (relationship is IdRelationshipStatus.Strangers || relationship is IdRelationshipStatus.Acquaintance.Friends) {
            d.pendingQueue.filterIsInstance<FriendRequestCreated>().filter { it.scid == scid }.forEach { n ->
                d.pendingQueue.remove(n)
            }
        }
    }

    /**
     * Returns null when the notification brings nothing new, and records its keys otherwise. For
     * example, a purchase batch with items A and B where A was seen comes back rebuilt with only
     * B, and B is recorded. Types other than the three checked here pass through unchanged.
     */
    fun filterDuplicate(n: Notification2): Notification2? {
        if (n is DonationReceived) {
            if (n.shopItem.toDetails() in shownProfiles) {
                SupercellId.sharedServices.analytics.track("duplicate", n.token)
                return null
            }
            shownProfiles.add(n.shopItem.toDetails())
        }
        if (n is FriendRequestsPending) {
            // A pending-requests notification passes if at least one scid is new, and it is
            // returned whole, still carrying the requests already seen.
            val newRequests = n.requests.filter { it.scid !in shownIds }
            if (newRequests.isEmpty()) {
                SupercellId.sharedServices.analytics.track("duplicate", n.scid)
                return null
            }
            shownIds.addAll(newRequests.map { it.scid })

        }
        if (n is PurchasesReceived) {
            val newItems = n.items.filter { it.id !in shownScids }

            if (newItems.isEmpty()) {
                SupercellId.sharedServices.analytics.track("duplicate", n.trackingId)
                return null
            }

            shownScids.addAll(newItems.map { it.id })

            // The rebuilt copy keeps the original's account fields and timing, so expiry, delay
            // and account matching behave as before.
            return PurchasesReceived(newItems, n.trackingId, Args(n.pid, n.pt, n.issuedAt, n.expiration, n.notBefore))
        }
        return n
    }

    fun handle(activity: Activity, notification: Notification2) {
        // Expired notifications get neither their store effects nor display.
        if (notification.expiration.before(Date()))
            return

        // Effects apply only to notifications for the configured game account. Visible ones from
        // other accounts still reach `prepareNotification`, which returns early for them.
        if (isAccountMatching(notification)) {
            when (notification) {
                is FriendRequestAccepted -> {
                    val friendsStore = SupercellId.sharedServices.friendsStore
                    val f = notification.friend
                    // Updates the legacy store, the newer consumer if one is set, and relationship
                    // listeners, in that order.
                    friendsStore.dispatch(FriendsStore.Action.RequestAccepted(f.supercellId))
                    friendsStore.consumer?.update(FriendsStore2.FriendsAction.FriendsAddAction(listOf(f)))
                    friendsStore.notifyRelationshipChanged(listOf(f.supercellId), IdRelationshipStatus.Acquaintance.Friends(Date()))
                }

                is FriendRemoved -> {
                    val friendsStore = SupercellId.sharedServices.friendsStore
                    friendsStore.dispatch(FriendsStore.Action.Remove(notification.scid))
                    friendsStore.consumer?.update(FriendsStore2.FriendsAction.FriendsRemoveAction(notification.scid))
                    friendsStore.notifyRelationshipChanged(listOf(notification.scid), IdRelationshipStatus.Strangers)
                }

                is RequestRejected -> {
                    val friendsStore = SupercellId.sharedServices.friendsStore
                    friendsStore.dispatch(FriendsStore.Action.Remove(notification.scid))
                    // Unlike the removal cases, a rejected request decrements the request counter
                    // and does not update the consumer.
                    SupercellId.sharedServices.requestCounter().incrementBy(-1)
                    friendsStore.notifyRelationshipChanged(listOf(notification.scid), IdRelationshipStatus.Strangers)
                }

                is FriendRequestCancelled -> {
                    val friendsStore = SupercellId.sharedServices.friendsStore
                    friendsStore.dispatch(FriendsStore.Action.Remove(notification.scid))
                    friendsStore.consumer?.update(FriendsStore2.FriendsAction.FriendsRemoveAction(notification.scid))
                    friendsStore.notifyRelationshipChanged(listOf(notification.scid), IdRelationshipStatus.Strangers)
                }

                is FriendRequestCreated -> {
                    // When a callback is present, neither the store nor the counter is touched
                    // here.
                    if (notification.callback == null) {
                        val friendsStore = SupercellId.sharedServices.friendsStore
                        friendsStore.dispatch(FriendsStore.Action.RequestCreated(notification.scid, notification.name, notification.image))
                        SupercellId.sharedServices.requestCounter().incrementBy(1)
                        friendsStore.notifyRelationshipChanged(listOf(notification.scid), IdRelationshipStatus.Acquaintance.RequestReceived(Date()))
                    }
                }

                is DonationAcceptedNotification -> {
                    SupercellId.sharedServices.inventoryStore.update(InventoryStore.DonationAction.DonationAccepted(notification.id))
                }

                is DonationRejectedNotification -> {
                    SupercellId.sharedServices.inventoryStore.update(InventoryStore.DonationAction.DonationRejected(notification.id))
                }

                is DonationReceived -> {
                    SupercellId.sharedServices.inventoryStore.update(InventoryStore.DonationAction.DonationReceived(notification.shopItem))
                    // Its condition matches a gate rule in `prepareNotification`, so a donation
                    // the game shows itself is not also shown in the dialog.
                    if (notification.shopItem.applications.contains(SupercellId.sharedServices.config.game) && SupercellId.sharedServices.config.gameShowsDonationReceivedNotification) {
                        // `takeIf` has already checked the type, so the cast cannot fail.
                        notification.shopItem.status.takeIf { it is ShopItemStatus.DonationReceived }?.let { status ->
                            status as ShopItemStatus.DonationReceived
                            SupercellId.donationReceivedNotifition(IdShopDonation(notification.shopItem.id, notification.shopItem.productId, status.fromScid, status.name, status.image))
                            SupercellId.sharedServices.analytics.track("show-ingame", notification.token)
                        }
                    }
                }

                is PurchasesReceived -> {
                    SupercellId.sharedServices.inventoryStore.update(InventoryStore.DonationAction.PurchasesReceived(notification.items))

                    val purchases = notification.items.filter { it.applications.contains(SupercellId.sharedServices.config.game) }
                    if (purchases.isNotEmpty()) {
                        // Items are counted per product. For example, product ids p, p, q become
                        // `IdShopProduct(p, 2)` and `IdShopProduct(q, 1)`.
                        val groups = purchases.groupBy { it.productId }
                        val products = groups.map { g -> IdShopProduct(g.key, g.value.size) }.toTypedArray()
                        SupercellId.purchasesReceivedNotification(products)
                        SupercellId.sharedServices.analytics.track("show-ingame", notification.trackingId)
                    }
                }

                is InviteDeclined -> {
                    SupercellId.inviteToPlayDeclined(notification.scid)
                }
                else -> {}
            }
        }

        // Visible notifications are queued when they cannot be shown right away
        if (notification is VisibleNotification) {
            // When ready, the notification is shown now. Only a `NotificationsNoMoreAllowedError`
            // failure puts it in the queue; any other failure drops it.
            if (ready) {
                prepareNotification(activity, notification).failUi { e ->
                    if (e is NotificationsNoMoreAllowedError) {
                        queue.add(notification)
                    }
                }
            } else {
                queue.add(notification)
            }
        }
    }

    /**
     * The returned `Deferred` completes normally even when the gate rejects the notification. It
     * fails with `NotificationsNoMoreAllowedError` when `ready` has turned false by show time.
     */
    fun prepareNotification(activity: Activity, notification: VisibleNotification): Deferred<Unit> {
        val activityRef = WeakReference(activity)
        if (!isAccountMatching(notification)) {
            return resolved(Unit)
        }

        // Computes the milliseconds still left until `notBefore`. For example, if that time is
        // 5000 ms ahead the code delays 5000 ms; if it is already past, the wait is already
        // resolved.
        val delayer = (notification.notBefore.time - Date().time).let {
            if (it > 0) {
                GlobalScope.async {
                    kotlinx.coroutines.delay(it)
                }
            } else {
                resolved(Unit)
            }
        }

        // Decides whether the notification may be shown at all
        val gate = { _: Unit ->
            if (notification.expiration.before(Date()))
                resolved(false)
            else
                if (notification.isPersistent && unmuteDate != null && unmuteDate!!.after(Date()))
                    resolved(false)
                else
                    if (!notification.isVisible && MainActivity.current != null)
                        resolved(false)
                    else if (notification.dismissible && !SupercellId.sharedServices.config.socialFeatureEnabled)
                        resolved(false)
                    else if (notification is DonationReceived && notification.shopItem.applications.contains(SupercellId.sharedServices.config.game) && SupercellId.sharedServices.config.gameShowsDonationReceivedNotification)
                        resolved(false)
                    else if (notification is FriendRequestsPending && SupercellId.sharedServices.isLoggedIn()) {
                        // A pending-requests prompt is rejected when the user is already logged
                        // in.
                        SupercellId.sharedServices.analytics.track("already-connected", notification.scid)
                        resolved(false)
                    } else if (notification is AddIngameFriends) {
                        if (SupercellId.sharedServices.isLoggedIn()) {
                            // When logged in, the friends list is refreshed first and the check
                            // result decides. `IngameFriendsFallback` covers a failed refresh.
                            SupercellId.sharedServices.friendsStore.refresh().then(IngameFriendsCheck).recover(IngameFriendsFallback)
                        } else {
                            // When logged out, the notification is shown only if the game reports
                            // in-game friends.
                            resolved(!SupercellId.ingameFriends.isEmpty())
                        }
                    } else if (notification is Promotion && !SupercellId.isPersonalisedOffersEnabled) {
                        SupercellId.sharedServices.analytics.track("not-allowed", notification.buttonText)
                        resolved(false)
                    } else if (notification is PromotionV1 && !SupercellId.isPersonalisedOffersEnabled) {
                        SupercellId.sharedServices.analytics.track("not-allowed", notification.token)
                        resolved(false)
                    } else {
                        resolved(true)
                    }
        }

        // The gate runs on the main thread only after the delay. This means expiry, mute and login
        // state are judged at show time, not at arrival.
        return GlobalScope.async(Dispatchers.Main) {
            gate(delayer.await()).await()
        }.then(object : (Boolean) -> Unit {
            override fun invoke(allowed: Boolean) {
                if (allowed) {
                    // `ready` may have changed during the delay. Throwing here makes `handle` and
                    // `showNext` keep the notification queued.
                    if (!ready) {
                        throw NotificationsNoMoreAllowedError()
                    }
                    // `PromotionV1` preloads its icon and optional localized text, then fetches
                    // `localizationsUrl` and maps the result through `ResolvePromotion`. Other
                    // types call `SupercellId.preload()` and show the notification as it is.
                    val shown = if (notification is PromotionV1) {
                        val cache = AssetCache
                        cache.preload(notification.iconUrl)
                        val secondaryAsset = notification.localizedText
                        if (secondaryAsset != null) {
                            cache.preload(secondaryAsset)
                        }
                        val url = notification.localizationsUrl
                        val image = cache.fetch(url, true, FetchUrl(url))
                        image.onError(PreloadErrorHandler)
                        image.map(ResolvePromotion(notification))
                    } else {
                        SupercellId.preload()
                        resolved(notification)
                    }
                    // The holder carries the activity only weakly, so a pending show does not keep
                    // a finished activity alive.
                    shown.successUi(ShowNotificationAction(NotificationHolder(activityRef, this@NotificationQueue)))
                }
            }
        })
    }

    /**
     * Shows one notification at a time: each step starts only after the previous `Deferred`
     * settles. The chain stops when the queue is empty or `ready` is false.
     */
    fun showNext(activity: Activity) {

        queue.sortBy { it.notBefore }

        queue.peek()?.takeIf { ready }?.let { next ->
            val prepared = prepareNotification(activity, next)
            prepared.successUi({ _ ->
                queue.remove(next)
                showNext(activity)
            })
            prepared.failUi { e ->
                if (e !is NotificationsNoMoreAllowedError) {
                    queue.remove(next)
                }
                showNext(activity)
            }
        }
    }

    /**
     * A null `pid` or `pt` matches any account. For example, `pid` null with `pt` "x" against a
     * configured `pt` "y" gives false.
     */
    fun isAccountMatching(notification: Notification2) = (notification.pid == null || notification.pid == SupercellId.sharedServices.config.gameAccountPid) && (notification.pt == null || notification.pt == SupercellId.sharedServices.config.gameAccountPt)

}
