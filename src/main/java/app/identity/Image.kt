/*
 * Holds two optional image strings, avatarImage and imageURL. EMPTY has both null.
 */
package app.identity

data class Image(
    val avatarImage: String?,
    val imageURL: String?,
) {
    override fun toString(): String =
        "IdImage(avatarImage=$avatarImage, imageURL=$imageURL)"

    companion object {
        val EMPTY = Image(avatarImage = null, imageURL = null)
    }
}
