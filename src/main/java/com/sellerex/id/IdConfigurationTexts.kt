package com.sellerex.id

/** The localization key of the game's name. */
val IdConfiguration.gameLocalizedNameKey: String get() = "game_name_$game"

/** The game's name as the texts give it, to the callback (again when the texts change). */
fun IdConfiguration.gameLocalizedName(callback: (String) -> Unit) =
    SupercellId.sharedServices.localization.observeString(gameLocalizedNameKey, callback)
