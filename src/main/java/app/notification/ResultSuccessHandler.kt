package app.notification

import app.account.ui.Either
import com.sellerex.id.model.IdShopItem
import kotlinx.coroutines.CompletableDeferred

class ResultSuccessHandler(
    private val deferred: CompletableDeferred<Any?>
) : (DonationReceivedNotification, IdShopItem) -> Unit {

    override fun invoke(holder: DonationReceivedNotification, shopItem: IdShopItem) {
        // Shows the item only if this returns true and the holder still has a root view.
        if (deferred.complete(true)) {
            holder.rootView?.let {
                holder.showResult(it, Either.Left(shopItem))
            }
        }
    }

}
