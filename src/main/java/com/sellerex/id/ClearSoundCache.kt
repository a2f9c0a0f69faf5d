/*
 * Feeds every file in the primary store's cache directory to the sound player, doing nothing
 * without a live context or with sound effects disabled.
 */
package com.sellerex.id

import java.io.File

// Loads the cached sound files when sound effects are enabled.
internal object ClearSoundCache : () -> Unit {
    override fun invoke() {
        // weakContext may be unset or its context collected; either gives null and nothing loads.
        val resultContext = SupercellId.weakContext?.get()

        if (resultContext != null) {
            SupercellId.sharedServices.run {
                soundPlayer.run {
                    if (configuration.sfxEnabled) {
                        val cacheDir = localizationManager.primaryStore.getCacheDir(resultContext)

                        if (cacheDir != null && cacheDir.isDirectory) {
                            // list() returns null on an I/O error, which is handled like an empty
                            // directory.
                            val cacheChildren = cacheDir.list()
                            if (cacheChildren != null) {
                                // Every entry is passed on, subdirectories included; no filtering
                                // by name or type happens here.
                                for (filename in cacheChildren) {
                                    loadSound(File(cacheDir, filename))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
