package com.sellerex.id

/** A game the account is connected to, as the game is told of it. */
data class IdConnectedGame(val game: String)
