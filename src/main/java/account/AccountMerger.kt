/*
 * Merges profile JSON arrays with the known accounts, giving one IdAccountProfile per account, in
 * the order of the accounts list.
 */
package account

import app.identity.IdAccountProfile
import app.identity.Image
import com.sellerex.id.IdAccount
import org.json.JSONArray
import org.json.JSONException

class AccountMerger(private val accounts: List<IdAccount>) : (List<JSONArray>) -> List<IdAccountProfile> {
    override fun invoke(data: List<JSONArray>): List<IdAccountProfile> {
        val profiles = data.flatMap { array ->
            val accountMap = accounts.associateBy { it.supercellId }
            (0 until array.length()).mapNotNull { index ->
                try {
                    // Non-object entries give null and entries throwing JSONException are skipped,
                    // so one bad entry never fails the batch.
                    array.optJSONObject(index)?.let { IdAccountProfile(it, accountMap) }
                } catch (e: JSONException) {
                    null
                }
            }
        }
        // If two parsed profiles share an id, the later one wins.
        val profileMap = profiles.associateBy { it.account.supercellId }
        // Accounts without a returned profile get an empty placeholder profile.
        return accounts.map { account -> profileMap[account.supercellId] ?: IdAccountProfile(account, null, Image.EMPTY, null) }
    }
}
