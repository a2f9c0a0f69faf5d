package com.sellerex.id

import com.sellerex.engine.GameLauncher
import com.sellerex.engine.IdEngine
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A class of its own: the SDK preloads once in five minutes, so a later test in a class would rest on an earlier one's downloads. */
@RunWith(RobolectricTestRunner::class)
class AvatarImageTest {
    @Test
    fun anAvatarsImageIsCutFromThePortraitsThatTheAssetServerServes() {
        val game = setUpGame()
        SupercellId.preload()
        SupercellId.requestImageDataForAvatarString("portrait_2")
        GameLauncher.waitFor { IdEngine.toldBack.any { it.startsWith("avatarImageData ") } }
        assertTrue(IdEngine.toldBack.any { it.startsWith("avatarImageData ") && it != "avatarImageData 0x0" })
        // An avatar string with no known image is answered with the unknown user's placeholder.
        IdEngine.toldBack.clear()
        SupercellId.requestImageDataForAvatarString("no_such_avatar")
        GameLauncher.waitFor { IdEngine.toldBack.any { it.startsWith("avatarImageData ") && it != "avatarImageData 0x0" } }
    }
}
