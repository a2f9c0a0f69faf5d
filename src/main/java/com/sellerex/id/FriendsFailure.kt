/*
 * Tells the delegate the friends request failed, without the exception, unless the signed-in
 * account changed meanwhile.
 */
package com.sellerex.id

internal class FriendsFailure(private val scidToken: String) : Function1<Exception, Unit> {
    override fun invoke(e: Exception) {
        if (scidToken == SupercellId.sharedServices.account?.scidToken) {
            SupercellId.delegate?.friendsFailed()
        }
    }
}
