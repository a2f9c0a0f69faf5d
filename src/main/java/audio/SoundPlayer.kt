/*
 * Plays a fixed set of UI sound effects through one SoundPool that is limited to a single stream.
 * `loadSound` registers a file by matching its base name to a `SoundEffect` and stores the pool's
 * sound id in `soundIds`, and `playEffect` plays only effects that already have an id. Both
 * methods return early while sound effects are disabled in settings, so files offered during that
 * time stay unloaded. Both also lock on the instance around `soundIds`.
 */
package audio

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import com.sellerex.id.SupercellId
import java.io.File

class SoundPlayer {

    enum class SoundEffect(val soundName: String) {
        BUTTON_01         ("generic_button_01"),
        CANCEL_BUTTON_01  ("cancel_btn_01"),
        TAB_SWITCH        ("switching_tabs_jump_02"),
        NEW_GAME          ("new_game_02");

        companion object {
            val VALUES = SoundEffect.values()
        }
    }

    /**
     * An effect gets an entry only after a successful load, and the first id stored for it is
     * kept.
     */
    val soundIds = mutableMapOf<SoundEffect, Int>()

    fun createSoundPool(): SoundPool {
        // Newer platforms get a pool built with sonification and game-usage attributes; older ones
        // use the legacy constructor on the music stream.
        if (Build.VERSION.SDK_INT >= 0x15) {
            return SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .build())
                    .build()
        }
        else {
            return SoundPool(1, AudioManager.STREAM_MUSIC, 0)
        }
    }

    var soundPool: SoundPool = createSoundPool()

    fun play(effect: SoundEffect) = playEffect(effect)

    fun playEffect(effect: SoundEffect) {
        if (!SupercellId.sharedServices.settings.sfxEnabled) {
            return
        }

        synchronized(this) {
            if (soundIds[effect] == null) {
                return
            }

            val soundId = soundIds[effect]
            if (soundId != null) {
                // Plays at a quarter volume on both channels, with priority 1, no looping (0) and
                // normal rate (1f).
                soundPool?.play(soundId, 0.25f, 0.25f, 1, 0, 1f)
            }
        }
    }

    fun loadSound(file: File) {
        if (!SupercellId.sharedServices.settings.sfxEnabled) {
            return
        }

        // The effect is matched by the file name without its extension.
        var effect: SoundEffect? = null
        SoundEffect.values().forEach {
            // For example "cancel_btn_01.ogg" gives "cancel_btn_01", which matches
            // CANCEL_BUTTON_01; only the text before the first dot is compared.
            if (file.name.substringBefore('.') == it.soundName) {
                effect = it
            }
        }

        effect?.let { votativeEffect ->
            synchronized(this) {
                if (soundIds.get(votativeEffect) != null) {
                    // A second file for an effect that is already loaded is ignored.
                    return
                }

                val soundId = soundPool?.load(file.absolutePath, 1) ?: 0
                // A load result of 0, or a null pool, counts as a failure, and nothing is stored.
                if (soundId == 0) {
                    return
                }

                soundIds[votativeEffect] = soundId
            }
        }
    }
}
