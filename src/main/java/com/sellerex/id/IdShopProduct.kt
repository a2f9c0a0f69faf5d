/*
 * Data holder pairing a product identifier with an integer quantity.
 */
package com.sellerex.id

data class IdShopProduct(
    val productId: String,
    val quantity: Int
)
