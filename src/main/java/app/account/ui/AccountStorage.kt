/*
 * Keeps an in-memory account list for one environment. Save writes a given list as a JSON array to
 * the shared account store, under that environment's key.
 */
package app.account.ui

import android.content.Context
import com.sellerex.id.IdAccount
import org.json.JSONArray

open class AccountStorage(val context: Context, val environment: String) {

    var accounts: List<IdAccount> = emptyList()

    open fun save(accounts: List<IdAccount>) {
        val store = SharedAccountStore.get(context)
        val keyFor = SharedAccountStore.Companion.keyFor(environment)
        var jsonString = JSONArray()
        accounts.forEach { jsonString = jsonString.put(it.toJsonObject()) }
        // When the store's preferences could not be opened, storage is null and nothing is
        // written.
        store.storage?.putString(keyFor, jsonString.toString())
    }
}
