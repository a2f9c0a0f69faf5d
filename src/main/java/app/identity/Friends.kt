/*
 * Groups one user's contacts by relationship state. Accepted friends, sent and received invites
 * and strangers are FriendInfo lists. Sent and canceled in-game requests are GameFriendInfo lists.
 * toString labels the whole value IdFriends.
 */
package app.identity

data class Friends(
    val friends: List<FriendInfo>,
    val sentInvites: List<FriendInfo>,
    val receivedInvites: List<FriendInfo>,
    val strangers: List<FriendInfo>,
    val sentInGameFriendRequests: List<GameFriendInfo>,
    val canceledInGameFriendRequests: List<GameFriendInfo>,
) {
    override fun toString(): String =
        "IdFriends(friends=$friends, sentInvites=$sentInvites, receivedInvites=$receivedInvites, " +
            "strangers=$strangers, sentInGameFriendRequests=$sentInGameFriendRequests, " +
            "canceledInGameFriendRequests=$canceledInGameFriendRequests)"

    companion object {
    }
}
