/*
 * Holds one set of string account identifiers, which is empty by default or read from an optional
 * JSON array.
 */
package app.identity

import org.json.JSONObject

data class GlobalState(val hiddenSharedAccounts: Set<String>) {
        constructor() : this(emptySet())

        /**
         * Null and non-string entries are dropped, and a missing array gives an empty set.
         */
        constructor(json: JSONObject) : this(
                json.optJSONArray("hiddenSharedAccounts")?.let { array ->
                        (0 until array.length()).mapNotNull { index ->
                                array.opt(index)?.takeIf { it != JSONObject.NULL } as? String
                        }.toSet()
                } ?: emptySet()
        )
}
