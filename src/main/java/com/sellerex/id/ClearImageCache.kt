/*
 * Clears the localization manager's cache and the shared image cache, leaving sounds and files on
 * disk untouched.
 */
package com.sellerex.id

import app.account.ui.ImageSourceRepo

internal object ClearImageCache : Function0<Unit> {
    override fun invoke() {
        SupercellId.sharedServices.localizationManager.clearCache()
        ImageSourceRepo.cache.clear()
    }
}
