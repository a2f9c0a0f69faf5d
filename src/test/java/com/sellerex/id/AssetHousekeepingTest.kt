package com.sellerex.id

import com.sellerex.engine.GameLauncher
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The game's cache housekeeping, in a class of its own: what it clears stays cleared for the JVM's other tests. */
@RunWith(RobolectricTestRunner::class)
class AssetHousekeepingTest {
    @Test
    fun theGamesHousekeepingForgetsTheDownloadedAssetsAndTheConfiguration() {
        // The texts' file is downloaded, so it is not outdated, until the game clears the assets from the disk.
        val game = setUpGame()
        SupercellId.preload()
        val textsDownloaded = { SupercellId.sharedServices.assets.getOutdatedAssetNames().none { it.endsWith("SupercellID.strings") } }
        GameLauncher.waitFor { SupercellId.remoteConfiguration.json != null && textsDownloaded() }
        SupercellId.clearAssetsFromDisk()
        GameLauncher.waitFor { !textsDownloaded() }
        SupercellId.clearRemoteConfiguration()
        assertNull(SupercellId.remoteConfiguration.json)
    }
}
