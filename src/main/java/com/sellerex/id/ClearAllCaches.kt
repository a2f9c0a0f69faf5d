/*
 * Empties the localization cache, rebuilds the sound pool and clears the shared image cache.
 */
package com.sellerex.id

import app.account.ui.ImageSourceRepo

internal object ClearAllCaches : Function0<Unit>  {
    override fun invoke() {
        SupercellId.sharedServices.apply {
            localizationManager.clearCache()
            soundPlayer.apply {
                // Holding the player's lock while clearing ids, releasing and recreating the pool
                // makes the swap one step for any code locking the same player.
                synchronized(this) {
                    soundIds.clear()
                    soundPool.release()
                    soundPool = createSoundPool()
                }
            }
        }
        ImageSourceRepo.cache.clear()
    }
}
