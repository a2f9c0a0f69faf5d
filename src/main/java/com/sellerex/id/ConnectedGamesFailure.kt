/*
 * Tells the delegate that fetching connected games failed, discarding the exception, while the
 * requesting account is still signed in.
 */
package com.sellerex.id

internal class ConnectedGamesFailure(private val scidToken: String) : Function1<Exception, Unit> {
    override fun invoke(e: Exception) {
        if (scidToken == SupercellId.sharedServices.account?.scidToken) {
            SupercellId.delegate?.connectedGamesFailed()
        }
    }
}
