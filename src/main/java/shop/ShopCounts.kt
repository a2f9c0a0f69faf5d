package shop

import donation.ShopData

/** The items waiting to be claimed in the game: the head's shop badge. */
fun ShopData.newToyCount(): Int = shopItems.left?.inventory?.size ?: 0
