package donation

import com.sellerex.id.IdFriend

/** The game's list of friends: each change is handed to the game (SupercellId.requestFriends). */
class FriendsStore2(private val onChanges: (Array<IdFriend>) -> Unit) {
    @Volatile
    var friends: List<IdFriend> = emptyList()

    sealed class FriendsAction {
        abstract fun reduce(friends: List<IdFriend>): List<IdFriend>

        /** Adds the friends, in place of older entries of the same players. */
        data class FriendsAddAction(val added: List<IdFriend>) : FriendsAction() {
            override fun reduce(friends: List<IdFriend>): List<IdFriend> {
                val ids = added.map { it.supercellId }.toSet()
                return friends.filter { it.supercellId !in ids } + added
            }
        }

        data class FriendsRemoveAction(val scid: String) : FriendsAction() {
            override fun reduce(friends: List<IdFriend>) = friends.filter { it.supercellId != scid }
        }
    }

    fun update(action: FriendsAction) {
        friends = action.reduce(friends)
        onChanges(friends.toTypedArray())
    }
}
