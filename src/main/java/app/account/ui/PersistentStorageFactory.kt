/*
 * Function object that builds a PreferenceStore from a context and a preferences name.
 */
package app.account.ui

import android.content.Context

internal object PersistentStorageFactory : (Context, String) -> PreferenceStore {
	override fun invoke(context: Context, name: String): PreferenceStore {
		return PreferenceStore(context, name)
	}
}
