/*
 * Builds one IdAccountProfile per account, in the order given, from JSON profiles kept in the
 * private "IdProfiles" shared preferences under each account's supercellId. Name and image come
 * from the parsed IdProfile when there is one; connectedSystem is always null.
 */
package donation

import android.content.Context
import app.identity.IdAccountProfile
import app.identity.Image
import com.sellerex.id.IdAccount
import com.sellerex.id.model.IdProfile
import org.json.JSONException
import org.json.JSONObject

class LoadAccountProfiles(
    val context: Context,
    val accounts: List<IdAccount>
) : () -> List<IdAccountProfile> {

    override fun invoke(): List<IdAccountProfile> {
        val prefs = context.getSharedPreferences("IdProfiles", 0)
        // Sized to accounts.size because each branch adds exactly one entry per account.
        val result = ArrayList<IdAccountProfile>(accounts.size)
        if (prefs != null) {
            for (account in accounts) {
                val json = prefs.getString(account.supercellId, null)
                // A stored profile that cannot be parsed is treated as missing
                val profile: IdProfile? = if (json != null) {
                    try {
                        val jsonObject = JSONObject(json)
                        IdProfile(jsonObject)
                    } catch (e: JSONException) {
                        null
                    }
                } else {
                    null
                }
                // An entry is added even when no profile was found, so indexes in the result match
                // indexes in accounts.
                val accountProfile = IdAccountProfile(
                    account = account,
                    name = profile?.name,
                    image = if (profile != null) Image(profile.avatarImage, profile.imageURL) else Image.EMPTY,
                    connectedSystem = null
                )
                result.add(accountProfile)
            }
        } else {
            // With no preferences object, each account still gets a placeholder with a null name
            // and an empty image.
            for (account in accounts) {
                val accountProfile = IdAccountProfile(
                    account = account,
                    name = null,
                    image = Image.EMPTY,
                    connectedSystem = null
                )
                result.add(accountProfile)
            }
        }
        return result
    }
}
