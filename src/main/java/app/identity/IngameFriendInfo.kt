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
    override fun toString(): String =
        "IdIngameFriendInfo(appAccount=$appAccount, username=$username, realname=$realname, " +
            "imageUrl=$imageUrl, isFacebookFriend=$isFacebookFriend, profile=$profile)"
}
