package app.donate.friends

import app.account.ui.DividerRow
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.model.ShopItemStatus
import donation.ShopData

val DIVIDER = DividerRow()

/**
 * True when a season pass for gameId was already sent to scid, or such a donation is still in
 * progress.
 */
fun hasPassForScid(shopData: ShopData, gameId: String, scid: String): Boolean {
    val items = shopData.shopItems.currentValue()
    val hasPassInInventory = items?.donationsSent?.any { item ->
        gameId in item.applications && IdShopItem.ShopItemType.SEASON_PASS == item.type &&
                (item.status as? ShopItemStatus.ShopItemStatusDonationSent)?.toScid == scid
    } ?: false
    if (!hasPassInInventory) {
        return shopData.donateInProgress.any { donate ->
            donate.game == gameId && (IdShopItem.ShopItemType.SEASON_PASS == donate.type) && donate.scid == scid
        }
    }
    return hasPassInInventory
}

fun hasSeasonPass(shopData: ShopData, gameId: String): Boolean {
    val countPasses = countSeasonPasses(shopData, gameId)
    return countPasses > 0
}

// Available season passes in the inventory minus those already being donated.
fun countSeasonPasses(shopData: ShopData, gameId: String): Int {
    val items = shopData.shopItems.currentValue()
    // With no shop items loaded, the count is 0 regardless of donations in progress.
    val owned = items?.inventory?.count { item ->
        gameId in item.applications && IdShopItem.ShopItemType.SEASON_PASS == item.type &&
                item.status == ShopItemStatus.ShopItemStatusAvailable
    } ?: return 0
    val inProgress = shopData.donateInProgress.count { donate ->
        donate.game == gameId && IdShopItem.ShopItemType.SEASON_PASS == donate.type
    }
    // Example: 3 available passes and 1 pending donation give 2.
    return owned - inProgress
}
