/*
 * Holds a donated product and its sender. fromAvatarImage prefers imageURL over avatarImage and
 * can be null.
 */
package com.sellerex.id

import app.identity.Image

data class IdShopDonation internal constructor(val id: String, val productId: String, val fromScid: String, val fromName: String?, val fromImage: Image) {
    val fromAvatarImage: String?
        get() = fromImage.imageURL ?: fromImage.avatarImage
}
