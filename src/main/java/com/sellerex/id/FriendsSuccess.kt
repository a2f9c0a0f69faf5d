/*
 * Passes the fetched friends list to the delegate's friends callback as an array, only while the
 * requesting account remains signed in.
 */
package com.sellerex.id

internal class FriendsSuccess(private val scidToken: String) : Function1<List<IdFriend>, Unit> {
    override fun invoke(friends: List<IdFriend>) {
        if (scidToken == SupercellId.sharedServices.account?.scidToken) {
            SupercellId.delegate?.friends(friends.toTypedArray())
        }
    }
}
