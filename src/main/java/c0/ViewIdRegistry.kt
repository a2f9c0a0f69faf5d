package c0

/** The ids of the navigation buttons that stay fully opaque while a page's content fades. */
object ViewIdRegistry {
    val closeButtonIds: MutableSet<Int> = mutableSetOf()

    fun registerCloseButton(id: Int) {
        closeButtonIds += id
    }
}
