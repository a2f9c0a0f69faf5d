/*
 * A predicate that accepts every JSON object, ignoring its content.
 */
package account

import org.json.JSONObject

object ConstantTrue1 : (JSONObject) -> Boolean {
    override fun invoke(p1: JSONObject): Boolean {
        return true
    }
}
