package ingamefriends

import app.account.ui.RoundedItem
import app.friend.divider
import app.identity.IdPublicProfilePartial
import com.sellerex.id.R

/** An in-game friend to add: names, picture, app account, Facebook flag, profile and seen mark. */
data class IngameFriendRow(
    val name: String?,
    val playingName: String?,
    val imageUrl: String?,
    val appAccount: String,
    val isFacebookFriend: Boolean,
    val profile: IdPublicProfilePartial?,
    val isSeen: Boolean,
) : RoundedItem {
    override val viewType: Int get() = R.layout.fragment_ingame_friends_list_item

    /** The same player, however their names or marks changed. */
    fun isSameFriend(other: IngameFriendRow) = appAccount == other.appAccount

    override fun isSameItem(other: RoundedItem) = other is IngameFriendRow && isSameFriend(other)

    override fun isSameGroup(other: RoundedItem) = other == this
}

/** The "add all" row: how many can be added, and whether all were. */
data class AddAllRow(val count: Int, val allAdded: Boolean) : RoundedItem {
    override val viewType: Int get() = R.layout.fragment_ingame_friends_list_item_add_all

    override fun isSameItem(other: RoundedItem) = other is AddAllRow

    override fun isSameGroup(other: RoundedItem) = other == this
}

/** The notice that Facebook friends will no longer be found. */
object FacebookWarningRow : RoundedItem {
    override val viewType: Int get() = R.layout.fragment_ingame_friends_list_item_fb_warning

    override fun isSameItem(other: RoundedItem) = other === this

    override fun isSameGroup(other: RoundedItem) = other === this
}

val dividerRow get() = divider
