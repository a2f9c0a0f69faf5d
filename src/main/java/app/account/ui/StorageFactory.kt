/*
 * Supplies the creator that SharedAccountStore's companion LazyValue calls once to build the
 * store.
 */
package app.account.ui

import android.content.Context

object StorageFactory : (Context) -> SharedAccountStore {
    override fun invoke(context: Context) = SharedAccountStore(context)
}
