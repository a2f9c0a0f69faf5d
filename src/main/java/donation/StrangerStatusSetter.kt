package donation

/** Settles a removed friend as a stranger, as FriendAddHandler does for a cancelled request. */
internal typealias StrangerStatusSetter = FriendAddHandler
