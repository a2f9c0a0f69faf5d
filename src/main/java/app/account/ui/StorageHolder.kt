/*
 * Wraps the shared PreferenceStore, obtained as StorageHolder[context]; if opening the store
 * throws, persistentStorage stays null.
 */
package app.account.ui

import android.content.Context

internal class StorageHolder(context: Context) {
	companion object : ContextualLazy1<StorageHolder, Context>(StorageHolderFactory)

	val persistentStorage: PreferenceStore? = try {
		PreferenceStore(
			context = context,
			prefsName = "com.sellerex.id.util.PersistentStorage",
		)
	} catch (e: Exception) {
		e.toString()

		null
	}
}
