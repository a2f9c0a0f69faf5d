/*
 * Reports a successful claim request to the delegate, only while the requesting account is still
 * signed in.
 */
package com.sellerex.id

import com.sellerex.id.model.IdShopItem
import com.sellerex.id.model.ShopItemStatus

internal class ClaimShopItemSuccess(private val scidToken: String, private val id: String) : Function1<IdShopItem, Unit> {
    override fun invoke(item: IdShopItem) {
        if (scidToken == SupercellId.sharedServices.account?.scidToken) {
            // A claim token is passed only when the item's status is ClaimInProgress; any other
            // status gives a null token with a null error.
            SupercellId.delegate?.claimShopItemResult(id, (item.status as? ShopItemStatus.ClaimInProgress)?.claimToken, null)
        }
    }
}
