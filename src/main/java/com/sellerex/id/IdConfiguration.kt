package com.sellerex.id

import android.text.TextUtils
import android.view.View
import app.identity.IdApp
import java.text.Collator
import java.util.Locale

/**
 * The game's settings for the SDK, which the delegate gives: the game and its environment, the
 * language, the servers' addresses and the game account.
 */
data class IdConfiguration(
    val game: String,
    val environment: String,
    val language: String,
    val accountApiUrl: String,
    val socialApiUrl: String,
    val eventApiUrl: String,
    val assetsUrl: String,
    val webSocketUrl: String,
    val gaTrackingId: String = "",
    val gameAccountToken: String = "",
    val gameAccountNickname: String = "",
    val gameAccountPid: String? = null,
    val gameAccountPt: String? = null,
    val gameHelpLink: String? = null,
    val versionSuffix: String = "",
    val playerRegion: String? = null,
    val socialFeatureEnabled: Boolean = true,
    val sfxEnabled: Boolean = true,
    val isDorbeVel: Boolean = false,
    val gameShowsDonationReceivedNotification: Boolean = false,
) {
    val isProdEnvironment: Boolean get() = environment == "prod"

    val hasGameAccountToken: Boolean get() = gameAccountToken.isNotEmpty()

    val app: IdApp get() = IdApp(game, environment)

    val locale: Locale get() = Locale.forLanguageTag(language)

    val isRTL: Boolean get() = TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL

    val collator: Comparator<String> get() = Collator.getInstance(locale).let { c -> Comparator<String> { a, b -> c.compare(a, b) } }

    fun getGameLocalizedNameKey(): String = "game_name_$game"

    val gameLocalizedNameKey: String @JvmName("gameLocalizedNameKeyValue") get() = getGameLocalizedNameKey()

    companion object {
        /** Used while no delegate has given its configuration: no game and no servers. */
        val DEFAULT = IdConfiguration("", "prod", "en", "", "", "", "", "")
    }
}
