/*
 * On any exception, without inspecting it, asks the friends store to roll back the local cancel
 * for the scid using the kept profile.
 */
package donation

import app.identity.IdApp as FriendEntry

internal class FriendErrorHandler(private val store:FriendsStore, private val scid: String, private val profile: FriendEntry) : Function1<Exception, Unit> {
    override fun invoke(p1: Exception): Unit {
        store.update(FriendsStore.Action.LocalRollBackCancelRequestWithAppAccount(scid, profile))
    }
}
