/*
 * Wraps the preference store for shared account data. The companion creates one instance lazily,
 * from the first context passed.
 */
package app.account.ui

import android.content.Context

class SharedAccountStore(context: Context) {
	/**
	 * Null when opening the preferences throws, so every user must handle a null store.
	 */
	val storage: PreferenceStore? = try {
		PreferenceStore(context, "com.sellerex.id.util.SharedDataStorage")
	} catch (exception: Exception) {
		exception.toString()
		null
	}

	companion object Companion : LazyValue<SharedAccountStore, Context>(StorageFactory) {
		/**
		 * For example, keyFor("prod") returns "SCID_prod_accounts".
		 */
		fun keyFor(environment: String) = "SCID_${environment}_accounts"
	}
}
