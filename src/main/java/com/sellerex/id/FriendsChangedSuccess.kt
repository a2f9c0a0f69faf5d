/*
 * Passes an updated friends list to the delegate's friendsChanged as an array in list order, only
 * for the account that asked.
 */
package com.sellerex.id

internal class FriendsChangedSuccess(private val scidToken: String) : Function1<List<IdFriend>, Unit> {
    override fun invoke(friends: List<IdFriend>) {
        if (scidToken == SupercellId.sharedServices.account?.scidToken) {
            SupercellId.delegate?.friendsChanged(friends.toTypedArray())
        }
    }
}
