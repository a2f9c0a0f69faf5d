/*
 * Checks the three ways sounds reach the player. A file left on disk by an earlier run is loaded
 * when the game is set up, further sounds arrive from the asset server after preload, and tapping
 * the error popup's OK button plays its sound from the localization store's file. The order
 * matters: the file is written before setUpGame, and the tap happens only once BUTTON_01 is
 * loaded.
 */
package com.sellerex.id

import android.view.View
import audio.SoundPlayer
import com.sellerex.engine.GameLauncher
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A class of its own: the SDK preloads once in five minutes, and its sounds stay loaded in its JVM. */
@RunWith(RobolectricTestRunner::class)
class SoundEffectsTest {
    @Test
    fun soundsLoadFromAnEarlierRunAtTheStartAndFromTheAssetServerAndAButtonsTapPlaysItsSound() {
        // A sound that an earlier run downloaded.
        File(RuntimeEnvironment.getApplication().noBackupFilesDir, "supercellid/Android/Audio/cancel_btn_01.wav")
            .apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(64))
        val game = setUpGame()
        val player = SupercellId.sharedServices.soundPlayer
        assertTrue(SoundPlayer.SoundEffect.CANCEL_BUTTON_01 in player.soundIds)

        SupercellId.preload()
        GameLauncher.waitFor { SoundPlayer.SoundEffect.BUTTON_01 in player.soundIds }
        SupercellId.showErrorPopup(game, "generic")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.errorOkButton).performClick()
        val file = SupercellId.sharedServices.localizationManager.primaryStore.getFile("generic_button_01.wav")!!
        // Robolectric's SoundPool shadow records the paths played, so this checks that the primary
        // store's file is the one that was played.
        assertTrue(Shadows.shadowOf(player.soundPool).wasPathPlayed(file.absolutePath))
    }
}
