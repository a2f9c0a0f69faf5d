package app.collections

/** The games of an item as one part of a text key: "a" for one game, "a_b" for two. */
object CollectionUtils2 {
    fun toKey(list: List<String>): String = list.joinToString("_")
}
