/*
 * Helpers for assembling game list rows: inserting the shared divider, narrowing shop data to one
 * season's passes, and deciding corner rounding from where dividers sit.
 */
package app.gamelist

import app.account.ui.DividerRow
import app.account.ui.Either
import app.account.ui.ErrorRow
import app.account.ui.RoundedItem
import app.identity.ShopItems
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.model.IdShopItem.ShopItemType.SEASON_PASS
import donation.ShopData

private val divider = DividerRow()

/**
 * Adds the divider before each row except the first, and never next to an ErrorRow; e.g. [A,
 * Error, B, C] gives [A, Error, B, divider, C]. An empty list returns empty.
 */
fun withDividers(list: List<RoundedItem>): List<RoundedItem> {
    val result = mutableListOf<RoundedItem>()
    for ((i, row) in list.withIndex()) {
        if (
            i != 0 &&
            row !is ErrorRow &&
            result.last() !is ErrorRow
        ) {
            result += divider
        }
        result += row
    }
    return result
}

/**
 * Keeps only SEASON_PASS items: Left lists must list seasonId in applications, while
 * donateInProgress entries must have game equal to seasonId. A Right value is passed through
 * unchanged.
 */
fun filterSeasonPasses(shopData: ShopData, seasonId: String): ShopData {
    val shopItems = when (val items = shopData.shopItems) {
        is Either.Left -> Either.Left(
                ShopItems(
                        items.value.inventory.filterPasses(seasonId),
                        items.value.donationsSent.filterPasses(seasonId),
                        items.value.donationsReceived.filterPasses(seasonId),
                        items.value.claimsInProgress.filterPasses(seasonId)
                )
        )
        is Either.Right -> Either.Right(items.value)
    }
    return ShopData(
            shopItems,
            shopData.donateInProgress.filter { it.game == seasonId && it.type == SEASON_PASS }.toSet()
    )
}

fun List<IdShopItem>.filterPasses(seasonId: String) =
        filter { seasonId in it.applications && it.type == SEASON_PASS }

/**
 * Both helpers expect i in 0..lastIndex; for [A, divider, B], row 0 gets no rounded bottom and row
 * 2 no rounded top.
 */
fun List<RoundedItem>.roundBottomCorners(i: Int) =
        lastIndex == i || this[i + 1] != divider

fun List<RoundedItem>.roundTopCorners(i: Int) =
        0 == i || this[i - 1] != divider
