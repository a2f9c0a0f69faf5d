/*
 * Sets a storage's in-memory account list without writing anything to preferences.
 */
package app.account.ui

import com.sellerex.id.IdAccount

object ListSetter : (AccountStorage, List<IdAccount>) -> Unit {
    override fun invoke(storage: AccountStorage, accounts: List<IdAccount>) {
        storage.accounts = accounts
    }
}
