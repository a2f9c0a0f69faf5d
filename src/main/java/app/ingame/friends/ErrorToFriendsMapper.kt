package app.ingame.friends

import kotlin.jvm.internal.Lambda

/**
 * Maps the id of every friend to the same error.
 * @param friends list of the friends.
 */
class ErrorToFriendsMapper(@JvmField val friends: List<IngameFriend>) : Lambda<Map<String, Exception>>(1), Function1<Exception, Map<String, Exception>> {
	override fun invoke(error: Exception): Map<String, Exception> {
		// An empty list gives an empty map. Duplicate ids keep one entry.
		return friends.associate {
			it.id to error
		}
	}
}
