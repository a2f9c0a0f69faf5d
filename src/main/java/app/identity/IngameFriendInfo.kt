package app.identity

data class IngameFriendInfo(
    val appAccount: String,
    val username: String?,
    val realname: String?,
    val imageUrl: String?,
    val isFacebookFriend: Boolean,
    val profile: IdPublicProfilePartial?,
) {
    /**
     * Overrides the generated text so the label reads IdIngameFriendInfo. The profile prints
     * through its own toString.
     */
    // The names and picture under the names that the in-game friends list reads.
    val name: String? get() = realname
    val playingName: String? get() = username
    val image: String? get() = imageUrl
    val id: String get() = appAccount

    override fun toString(): String =
        "IdIngameFriendInfo(appAccount=$appAccount, username=$username, realname=$realname, " +
            "imageUrl=$imageUrl, isFacebookFriend=$isFacebookFriend, profile=$profile)"
}
