/*
 * Groups an id, a product id and a claim token as one immutable value.
 */
package com.sellerex.id

data class IdShopClaimInProgress internal constructor(val id: String, val productId: String, val claimToken: String)
