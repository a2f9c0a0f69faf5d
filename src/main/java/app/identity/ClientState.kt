/*
 * Holds two sets of string identifiers, which are empty by default or read from two optional
 * arrays of a JSON object.
 */
package app.identity

import org.json.JSONObject

data class ClientState(
        val seenInGameFriends: Set<String> = emptySet(),
        val seenNewGames: Set<String> = emptySet()
) {
        /**
         * JSON nulls and non-string entries are skipped, duplicates collapse into one, and a
         * missing array gives an empty set.
         */
        constructor(json: JSONObject) : this(
                json.optJSONArray("seenInGameFriends")?.let { array ->
                        (0 until array.length()).mapNotNull { index ->
                                array.opt(index)?.takeIf { it != JSONObject.NULL } as? String
                        }.toSet()
                } ?: emptySet(),
                json.optJSONArray("seenNewGames")?.let { array ->
                        (0 until array.length()).mapNotNull { index ->
                                array.opt(index)?.takeIf { it != JSONObject.NULL } as? String
                        }.toSet()
                } ?: emptySet()
        )
}
