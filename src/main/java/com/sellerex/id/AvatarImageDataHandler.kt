/*
 * Passes avatar image bytes, density and size to the delegate, tagged with the token captured at
 * construction and without checking the current account.
 */
package com.sellerex.id

internal class AvatarImageDataHandler(private val scidToken: String) : Function4<ByteArray?, Int, Int, Int, Unit> {
    override fun invoke(bytes: ByteArray?, pixelDensity: Int, width: Int, height: Int) {
        SupercellId.delegate?.avatarImageData(bytes, pixelDensity, width, height, scidToken)
    }
}
