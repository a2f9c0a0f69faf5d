/*
 * Answers season-pass questions for a game from shop data: how many passes are still free to
 * donate, and whether one is already sent or being donated to a given scid. Both combine the item
 * lists in shopItems.left with donateInProgress.
 */
package app.donate.friends

import app.account.ui.DividerRow
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.model.ShopItemStatus
import donation.ShopData

val PASS_RANGE = DividerRow()

fun ShopData.hasPassForScid(gameId: String, scid: String): Boolean {
    val items = shopItems.left
    val hasPassInInventory = items?.donationsSent?.any { item ->
        gameId in item.applications && IdShopItem.ShopItemType.SEASON_PASS == item.type &&
                (item.status as? ShopItemStatus.DonationSent)?.toScid == scid
    } ?: false
    // In-progress donations for the same game and scid are checked only when no sent donation
    // matches.
    if (!hasPassInInventory) {
        return donateInProgress.any { donate ->
            donate.game == gameId && (IdShopItem.ShopItemType.SEASON_PASS == donate.type) && donate.scid == scid
        }
    }
    return hasPassInInventory
}

fun ShopData.hasSeasonPass(gameId: String): Boolean {
    val countPasses = countSeasonPasses(gameId)
    return countPasses > 0
}

// Available season passes in the inventory minus those already being donated.
fun ShopData.countSeasonPasses(gameId: String): Int {
    val items = shopItems.left
    val owned = items?.inventory?.count { item ->
        gameId in item.applications && IdShopItem.ShopItemType.SEASON_PASS == item.type &&
                item.status == ShopItemStatus.AvailableItem
    } ?: return 0
    val inProgress = donateInProgress.count { donate ->
        donate.game == gameId && IdShopItem.ShopItemType.SEASON_PASS == donate.type
    }
    // This can go negative: 1 owned and 2 in progress gives -1, which hasSeasonPass treats as
    // none.
    return owned - inProgress
}

/** A pass for gameId is left to donate. */
fun ShopData.hasPassToDonate(gameId: String): Boolean = hasSeasonPass(gameId)

/** A pass for gameId is already on its way to scid. */
fun ShopData.isDonating(gameId: String, scid: String): Boolean = hasPassForScid(gameId, scid)
