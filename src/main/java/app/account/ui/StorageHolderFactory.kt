/*
 * Factory passed to the StorageHolder companion to build holders from a context.
 */
package app.account.ui

import android.content.Context

internal object StorageHolderFactory : (Context) -> StorageHolder {
	override fun invoke(context: Context): StorageHolder = StorageHolder(context)
}
