/*
 * Flattens a list of JSON array strings into one account list, keeping the input order.
 */
package app.account.ui

import com.sellerex.id.IdAccount
import org.json.JSONArray
import org.json.JSONException

object AccountListParser : (List<String>) -> List<IdAccount> {
    override fun invoke(data: List<String>): List<IdAccount> {
        data.toString()
        return ArrayList<IdAccount>().apply {
            // A string that is not a valid JSON array adds no accounts, and the other strings are
            // still parsed.
            data.forEach { addAll(try { IdAccount.parseAccounts(JSONArray(it)) } catch (e: JSONException) { listOf() }) }
        }
    }
}
