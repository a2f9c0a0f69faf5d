/*
 * Splits shop items by status into inventory, donations sent, donations received and claims in
 * progress, and also joins them again in allItems.
 */
package app.identity

import com.sellerex.id.model.IdShopItem
import com.sellerex.id.model.ShopItemStatus

data class ShopItems(
    val inventory: List<IdShopItem>,
    val donationsSent: List<IdShopItem>,
    val donationsReceived: List<IdShopItem>,
    val claimsInProgress: List<IdShopItem>
) {
    val allItems: List<IdShopItem> = inventory + donationsSent + donationsReceived + claimsInProgress

    /**
     * Items whose status matches none of the checked types are dropped, so allItems can hold fewer
     * items than itemsList.
     */
    constructor(itemsList: List<IdShopItem>) : this(
        itemsList.filter {
            it.status is ShopItemStatus.AvailableItem || it.status is ShopItemStatus.ReceiveComplete
        },
        itemsList.filter { it.status is ShopItemStatus.DonationSent },
        itemsList.filter { it.status is ShopItemStatus.DonationReceived },
        itemsList.filter { it.status is ShopItemStatus.ClaimInProgress }
    )

    override fun toString(): String =
        "IdShopItems(inventory=$inventory, donationsSent=$donationsSent, donationsReceived=$donationsReceived, claimsInProgress=$claimsInProgress)"

    companion object
}
