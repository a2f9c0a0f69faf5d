/*
 * Pairs a game's IdSystem with the player's optional IdConnectedSystem and copies selected fields
 * of both into flat properties. These copies are read once at construction. isUnlinkedAndNotHidden
 * is instead recomputed on every read from the shared client state.
 */
package app.identity

import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.model.IdSeason
import com.sellerex.id.model.IdSystem

/**
 * Wraps [IdSystem] together with the player's connection to it.
 */
data class Game(
    val name: String,
    val system: IdSystem,
    val connectedSystem: IdConnectedSystem?,
) {
    val hasConnectedSystem: Boolean = connectedSystem != null
    val connectedUsername: String? = connectedSystem?.username
    val connectedScopes: List<String>? = connectedSystem?.progress
    val connectedLevel: Int? = connectedSystem?.score
    val season: IdSeason? = system.season
    val connectedFlag: Boolean? = connectedSystem?.seasonPassActive
    val systemId: String? = system.seasonPassDeepLink
    val systemKey: String? = system.deepLink
    val systemCode: String? = system.appStoreLink

    fun systemDisplayName(): String {
        return system.getGameName()
    }

    /**
     * True only for a system flagged isNew that has no connection and whose name is not in
     * seenNewGames. A null client state or a null seenNewGames set counts as not yet seen.
     */
    val isUnlinkedAndNotHidden: Boolean
        get() {
            val clientState = SupercellId.sharedServices.clientStateHolder().value as ClientState?
            return system.isNew && connectedSystem == null && (clientState == null || clientState.seenNewGames?.contains(name) != true)
        }

    override fun toString(): String =
        "IdGame(name=$name, system=$system, connectedSystem=$connectedSystem)"
}
