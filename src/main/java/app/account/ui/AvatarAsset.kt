package app.account.ui

/**
 * An avatar: a portrait of the `portraits.png` atlas on a gradient background. Its key, the
 * profile's avatar image, is "name:startRRGGBB:endRRGGBB".
 */
data class AvatarAsset(val name: String, val background: Account) {

    fun key(): String = "$name:${hex(background.startColor)}:${hex(background.endColor)}"

    private fun hex(color: Int) = String.format("%06x", color and 0xffffff)

    companion object {
        val defaultBackground = Account(0xff7f8c99.toInt(), 0xff3d4652.toInt())

        internal fun parseBackground(parts: List<String>): Account? {
            if (parts.size != 2) return null
            val start = parts[0].toLongOrNull(16) ?: return null
            val end = parts[1].toLongOrNull(16) ?: return null
            return Account((start or 0xff000000).toInt(), (end or 0xff000000).toInt())
        }

        /** Null for a key without a name or with a malformed background. */
        fun fromKey(key: String): AvatarAsset? {
            val parts = key.split(':')
            if (parts[0].isBlank()) return null
            val background = if (parts.size == 1) defaultBackground else parseBackground(parts.drop(1)) ?: return null
            return AvatarAsset(parts[0], background)
        }

        /** Like fromKey, but a key that does not parse is taken as a portrait name. */
        fun parse(key: String): AvatarAsset = fromKey(key) ?: AvatarAsset(key, defaultBackground)
    }
}
