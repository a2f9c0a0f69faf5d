package app.ingame.friends

/** An in-game friend, as the friend-adding handlers name it. */
typealias IngameFriend = app.identity.IngameFriendInfo
