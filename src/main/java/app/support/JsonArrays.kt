package app.support

import org.json.JSONArray

/**
 * Indexes of JSON arrays.
 */
object JsonArrays {
    /** The indexes of the array from start on; name says which field the array is, for reading the code. */
    fun range(array: JSONArray, name: String, start: Int): IntRange = start until array.length()
}
