/*
 * Keeps the player's shop items and donation state in a store and keeps it in step with the
 * inventory endpoints of the social service. Loading, accepting, rejecting and donating each first
 * hand an action to update, then send a request, and on the result hand a further action that
 * either writes the server's answer in or undoes the first step. Every action is a DonationAction
 * whose reduce builds the next ShopData from the current one, changing the items only when they
 * are loaded, meaning the Left side of shopItems. All actions but SetError and ResetTo return null
 * when there is no state. The items getter reuses loaded items for cacheDurationMillis after a
 * load began, and otherwise asks itemsCache.
 */
package donation

import androidx.appcompat.widget.m_2
import app.account.ui.Either
import app.account.ui.MainThreadUtils
import app.account.ui.subscribe
import app.account.ui.then
import app.identity.ShopItems
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.model.ShopItemStatus
import com.sellerex.id.util.NormalizedError
import java.util.WeakHashMap
import promise.CachedResource
import account.ConstantTrue1
import account.ItemExtractor
import account.ItemsExtractor
import account.JsonModelFactoryB
import account.ResponseDataRefC
import account.ResponseDataRefD
import account.ResponseHandler1
import account.ShopItemsParser
import util.ActivityUtils

class InventoryStore : StateStore<ShopData>() {

    /**
     * Set when a load starts, not when it ends, so the freshness window counts from the request.
     */
    private var lastLoadedMillis: Long = 0L
    /**
     * Keys are held weakly, so a listener that nothing else references drops out of the map
     * without being removed.
     */
    val observers: WeakHashMap<DonationListener, Int> = WeakHashMap<DonationListener, Int>()
    /**
     * Width in milliseconds of the window in which the items getter answers from the loaded state
     * instead of asking itemsCache.
     */
    var cacheDurationMillis: Long = 10000L

    /**
     * The lambda ignores its argument and builds one load: clear any stored error, stamp the time,
     * then post items.list and pass the answer through ResponseDataRefD, ItemsExtractor and
     * ShopItemsParser in that order.
     */
    internal var itemsCache = m_2 { _ ->
        update(DonationAction.ClearError)
        lastLoadedMillis = System.currentTimeMillis()
        val promise = then(
            then(
                then(
                    SupercellId.sharedServices.social.post("/api/inventory/v1/items.list"),
                    ResponseDataRefD(SupercellId.sharedServices.social)
                ),
                ItemsExtractor
            ),
            ShopItemsParser()
        )
        // Success replaces the loaded items and keeps donateInProgress. Failure replaces the whole
        // state with the error and an empty donateInProgress.
        subscribe(promise, { items: ShopItems ->
            update(DonationAction.ResetTo(items))
        }, {
            update(DonationAction.SetError(NormalizedError.fromException(it)))
        })
        promise
    }

    /** Loads the items again, however fresh the loaded ones are. */
    fun reload(): CachedResource<ShopItems> = refresh()

    /**
     * Returns the same itemsCache.b("") result that the items getter uses when the loaded items
     * are stale, after first calling itemsCache.a().
     */
    fun refresh(): CachedResource<ShopItems> {
        itemsCache.a()
        return itemsCache.b("")
    }

    // A donation's answer under the names that the messages list uses.
    fun accept(shopItem: IdShopItem) = acceptItem(shopItem)

    fun decline(shopItem: IdShopItem) = rejectItem(shopItem)

    val items: CachedResource<ShopItems>
        get() {
            // Null when there is no state or when shopItems holds an error (the Right side), and
            // either case forces the itemsCache path.
            val shopItems = value?.shopItems?.left
            // Reuse the loaded items while they are still fresh
            return if (System.currentTimeMillis() - cacheDurationMillis <= lastLoadedMillis && shopItems != null) {
                ActivityUtils.completed(shopItems)
            } else {
                itemsCache.b("")
            }
        }

    fun acceptItem(shopItem: IdShopItem): CachedResource<IdShopItem> {
        // Takes the item out of donationsReceived before the request, so the list no longer shows
        // it while the answer is pending.
        update(DonationAction.DonationReceivedInProgress(shopItem))
        val lcf = then(
            then(
                then(
                    SupercellId.sharedServices.social.post(
                        "/api/inventory/v1/items.accept",
                        mapOf(Pair("itemId", shopItem.id))
                    ), ResponseDataRefC(SupercellId.sharedServices.social)
                ), ItemExtractor
            ), JsonModelFactoryB
        )
        // Success stores the item the server returned, with its new status, and reports that
        // status on the main thread. Failure puts back the item as it was passed in.
        subscribe(lcf, { item: IdShopItem ->
            update(DonationAction.AcceptDonation(item))
            MainThreadUtils.runOnMainThread(
                ShopItemsChangedNotifier(this, item.id, item.status)
            )
        }, {
            update(DonationAction.RollbackDonationReceivedInProgress(shopItem))
        })
        return lcf
    }

    fun donateItem(
        game: String,
        type: IdShopItem.ShopItemType,
        scid: String
    ): CachedResource<IdShopItem> {
        // Records the (game, type, scid) triple in donateInProgress. This set lives outside
        // shopItems, so it changes even while shopItems holds an error.
        update(DonationAction.Donate(game, type, scid))
        val lcf = SupercellId.sharedServices.social.donateItem(game, type, scid)
        // Failures go to IgnoreErrorHandler and leave the items untouched. The last callback hands
        // DonateDone, which removes the triple that Donate added.
        subscribe(
            lcf,
            {
                update(DonationAction.Donated(it))
            },
            IgnoreErrorHandler,
            {
                update(DonationAction.DonateDone(game, type, scid))
            })
        return lcf
    }

    fun rejectItem(shopItem: IdShopItem): CachedResource<Boolean> {
        // Same removal as in acceptItem. RejectDonation on success filters the already removed id
        // again and leaves the list unchanged.
        update(DonationAction.DonationReceivedInProgress(shopItem))
        val lcf = then(
            then(
                SupercellId.sharedServices.social.post(
                    "/api/inventory/v1/items.reject",
                    mapOf(Pair("itemId", shopItem.id))
                ),
                ResponseHandler1(SupercellId.sharedServices.social)
            ),
            ConstantTrue1
        )
        // The answer body is replaced by true through ConstantTrue1. The listeners are told the
        // item is available again.
        subscribe(lcf, {
            update(DonationAction.RejectDonation(shopItem))
            MainThreadUtils.runOnMainThread(
                ShopItemsChangedNotifier(
                    this,
                    shopItem.id,
                    ShopItemStatus.AvailableItem
                )
            )
        }, {
            update(DonationAction.RollbackDonationReceivedInProgress(shopItem))
        })
        return lcf
    }

    sealed class DonationAction : StateReducer<ShopData> {

        data class AcceptDonation(val shopItem: IdShopItem) : DonationAction() {
            override fun reduce(state: ShopData?): ShopData? {
                // Replace-or-append by id. With inventory [a, b], accepting b' gives [a, b'] and
                // accepting c gives [a, b, c]. The item also leaves donationsReceived.
                return state?.copy(
                    shopItems = state.shopItems.mapLeft {
                        it.copy(
                            inventory = it.inventory.filter { shopItem -> shopItem.id != this.shopItem.id } + this.shopItem,
                            donationsReceived = it.donationsReceived.filter { receivedDonationModel ->
                                receivedDonationModel.id != this.shopItem.id
                            }
                        )
                    }
                )
            }
        }

        data class RejectDonation(val shopItem: IdShopItem) : DonationAction() {
            override fun reduce(state: ShopData?): ShopData? {
                return state?.copy(
                    shopItems = state.shopItems.mapLeft { it: ShopItems ->
                        it.copy(
                            donationsReceived = it.donationsReceived.filter {
                                it.id != shopItem.id
                            }
                        )
                    }
                )
            }
        }

        data class RollbackDonationReceivedInProgress(val shopItem: IdShopItem) : DonationAction() {
            override fun reduce(state: ShopData?): ShopData? {
                // Puts the item back at the end of donationsReceived, not at its former position,
                // and without a duplicate if it is still there.
                return state?.copy(
                    shopItems = state.shopItems.mapLeft {
                        it.copy(
                            donationsReceived = it.donationsReceived.filter { donation ->
                                donation.id != shopItem.id
                            } + shopItem
                        )
                    }
                )
            }
        }

        data class DonationReceivedInProgress(val shopItem: IdShopItem) : DonationAction() {
            override fun reduce(state: ShopData?): ShopData? {
                return state?.copy(
                    shopItems = state.shopItems.mapLeft {
                        it.copy(
                            donationsReceived = it.donationsReceived.filter { donation ->
                                donation.id != shopItem.id
                            }
                        )
                    }
                )
            }
        }

        /**
         * The same replace-or-append on donationsReceived as the rollback, keeping one entry per
         * id.
         */
        data class DonationReceived(val shopItem: IdShopItem) : DonationAction() {
            override fun reduce(state: ShopData?): ShopData? {
                return state?.copy(
                    shopItems = state.shopItems.mapLeft {
                        it.copy(
                            donationsReceived = it.donationsReceived.filter { donation ->
                                donation.id != shopItem.id
                            } + shopItem
                        )
                    }
                )
            }
        }

        data class DonationRejected(val id: String) : DonationAction() {
            override fun reduce(state: ShopData?): ShopData? {
                return state?.copy(
                    shopItems = state.shopItems.mapLeft {
                        var items = it
                        // When no sent donation has this id, items stays as it was and the state
                        // is unchanged.
                        val shopItem = it.donationsSent.firstOrNull { it.id == id }
                        // A rejected donation goes back to the inventory as available
                        shopItem?.let {
                            items = items.copy(
                                inventory = items.inventory + it.copy(status = ShopItemStatus.AvailableItem),
                                donationsSent = items.donationsSent.filter { it.id != id }
                            )
                        }
                        items
                    }
                )
            }
        }

        data class DonationAccepted(val id: String) : DonationAction() {
            override fun reduce(state: ShopData?): ShopData? {
                // Only drops the item from donationsSent. The inventory is not changed, because
                // the item left it when Donated ran.
                return state?.copy(
                    shopItems = state.shopItems.mapLeft{
                        it.copy(
                            donationsSent = it.donationsSent.filter { it.id != id }
                        )
                    }
                )
            }
        }

        data class DonateDone(
            val game: String,
            val type: IdShopItem.ShopItemType,
            val scid: String
        ) : DonationAction() {
            override fun reduce(state: ShopData?): ShopData? {
                // Removes the triple by equality, so it must match the one given to Donate field
                // for field.
                return state?.copy(
                    donateInProgress = state.donateInProgress - DonateInProgress(
                        game,
                        type,
                        scid
                    )
                )
            }
        }

        data class Donated(val item: IdShopItem) : DonationAction() {
            override fun reduce(state: ShopData?): ShopData? {
                // Moves the donated item from the inventory to the end of donationsSent, replacing
                // any sent entry with the same id.
                return state?.copy(
                    shopItems = state.shopItems.mapLeft {
                        it.copy(
                            inventory = it.inventory.filter { it.id != item.id },
                            donationsSent = it.donationsSent.filter { it.id != item.id } + item
                        )
                    }
                )
            }
        }

        data class Donate(
            val game: String,
            val type: IdShopItem.ShopItemType,
            val scid: String
        ) :
            DonationAction() {
            override fun reduce(state: ShopData?): ShopData? {
                return state?.copy(donateInProgress = state.donateInProgress + DonateInProgress(game, type, scid))
            }
        }

        data class PurchasesReceived(val items: List<IdShopItem>) : DonationAction() {
            override fun reduce(state: ShopData?): ShopData? {
                // Merges by id. Inventory [a, b, c] with received [b', d] becomes [a, c, b', d].
                // An empty list leaves the inventory as it was.
                return state?.copy(shopItems = state.shopItems.mapLeft { items ->
                    val newItemIds = this.items.map { it.id }.toSet()
                    val oldItems = items.inventory.filter { it.id !in newItemIds }

                    items.copy(
                        inventory = oldItems + this.items
                    )
                })
            }

        }

        data class ClaimCompleted(val claimToken: String) : DonationAction() {
            override fun reduce(state: ShopData?): ShopData? {
                // Drops claims whose status is ClaimInProgress with this token. Claims with any
                // other status have a null token, so they never match and stay.
                return state?.copy(shopItems = state.shopItems.mapLeft {
                    it.copy(
                        claimsInProgress = it.claimsInProgress.filter { item ->
                            (item.status as? ShopItemStatus.ClaimInProgress)?.claimToken != claimToken
                        }
                    )
                })
            }
        }

        data class ClaimInProgress(val shopItem: IdShopItem) : DonationAction() {
            override fun reduce(state: ShopData?): ShopData? {
                // The explicit check gives the same result as the safe-call copy used by the other
                // actions.
                if (state == null) {
                    return null
                }
                // Moves the item from the inventory into claimsInProgress, replacing an existing
                // claim with the same id.
                return state.copy(shopItems = state.shopItems.mapLeft { items ->
                    items.copy(
                        inventory = items.inventory.filter { it.id != shopItem.id },
                        claimsInProgress = items.claimsInProgress.filter { it.id != shopItem.id } + shopItem
                    )
                })
            }
        }

        data class SetError(val exception: NormalizedError) : DonationAction() {
            override fun reduce(state: ShopData?): ShopData? {
                // Ignores the current state, so the loaded items and donateInProgress are both
                // discarded.
                return ShopData(Either.Right(exception), emptySet())
            }
        }

        data class ResetTo(val items: ShopItems) : DonationAction() {
            override fun reduce(state: ShopData?): ShopData? {
                // Keeps donateInProgress when there is a state, and otherwise starts with an empty
                // set.
                return state?.copy(shopItems = Either.Left(this.items))
                        ?: ShopData(Either.Left(items), emptySet())
            }
        }

        /** Marks a player's in-game friend request as seen; the items stay as they are. */
        data class SawIngameFriendsPlaceholder(val scid: String) : DonationAction() {
            override fun reduce(state: ShopData?): ShopData? = state
        }

        object ClearError : DonationAction() {
            override fun reduce(state: ShopData?): ShopData? {
                // Returns null only for an error state, so the next ResetTo builds a fresh
                // ShopData. Loaded or absent state passes through.
                if (state?.shopItems is Either.Right) {
                    return null
                }
                return state
            }
        }
    }

    /**
     * Used as the error callback of donateItem, so a failed donation changes no items. Only the
     * DonateDone callback clears its pending entry.
     */
    object IgnoreErrorHandler : (Exception) -> Unit {
        override fun invoke(ignored: Exception) {
        }
    }

    /**
     * Callback taking an item id and its new status, which may be null. The observers map is keyed
     * by this type.
     */
    interface DonationListener {
        fun onDonation(id: String, status: ShopItemStatus?)
    }
}
