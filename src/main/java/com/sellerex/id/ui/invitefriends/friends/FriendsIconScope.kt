package com.sellerex.id.ui.invitefriends.friends

/** The friends list that a game icon is loaded for. */
class FriendsIconScope(val owner: IngameFriendsFragment.FriendsAdapter)

/** A row of the friends list that waits for its game icon. */
internal typealias ImageLoadCallback = androidx.recyclerview.widget.RecyclerView.ViewHolder
