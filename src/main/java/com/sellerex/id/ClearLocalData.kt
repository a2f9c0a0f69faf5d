/*
 * Deletes the "supercellid" folder under the base directory and resets localization state to match
 * it.
 */
package com.sellerex.id

import java.io.File
import app.image2.StringsManager

internal object ClearLocalData : Function0<Unit> {
    override fun invoke() {
        val localizationManager = SupercellId.sharedServices.localizationManager

        // With no base directory, nothing is deleted or reset.
        util.ColorResolver.getBaseDirectory(localizationManager.context)?.let { File(it, "supercellid") }?.let {
            it.deleteRecursively()

            localizationManager.run {
                clearCache()
                languageStore.run {
                    language = null
                    // Submits an already completed, empty language result, so the loader holds no
                    // strings once the language is unset.
                    loader.submit(kotlinx.coroutines.CompletableDeferred(StringsManager.UpdateLanguageResult(emptyMap(), emptyMap())))
                }
                localAssets.clear()
                // Saves hashes after localAssets is emptied, so the saved state reflects the
                // cleared assets.
                saveHashes()
            }
        }
    }
}
