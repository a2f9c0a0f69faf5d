/*
 * Wraps each connected system of the fetched IdInfo in an IdConnectedGame and hands the array, in
 * the same order, to the delegate for the same account.
 */
package com.sellerex.id

import com.sellerex.id.model.IdInfo

internal class ConnectedGamesSuccess(private val scidToken: String) : Function1<IdInfo, Unit> {
    override fun invoke(info: IdInfo) {
        if (scidToken == SupercellId.sharedServices.account?.scidToken) {
            SupercellId.delegate?.connectedGames(info.connectedSystems.map { IdConnectedGame(it) }.toTypedArray())
        }
    }
}
