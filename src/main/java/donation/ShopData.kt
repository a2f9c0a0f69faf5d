/*
 * Pairs the shop items or their normalized error with the set of donations currently in progress.
 */
package donation

import com.sellerex.id.util.NormalizedError
import app.identity.ShopItems
import app.account.ui.Either

data class ShopData(
  val shopItems: Either<ShopItems, NormalizedError>,
  val donateInProgress: Set<DonateInProgress>
)
