package com.sellerex.id.ui.game.donate

/** Gives the donate page to the handlers of its profile loads. */
interface DonateOwner {
    val fragment: DonateFragment
}
