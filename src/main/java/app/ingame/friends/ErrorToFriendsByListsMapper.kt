package app.ingame.friends

import kotlin.jvm.internal.Lambda

/**
 * Maps the id of every friend in both lists to the same error.
 */
class ErrorToFriendsByListsMapper(
	@JvmField val friends: List<IngameFriend>?,
	@JvmField val fallbackFriends: List<IngameFriend>
) : Lambda<Map<String, Exception>>(1), Function1<Exception, Map<String, Exception>> {
	override fun invoke(error: Exception): Map<String, Exception> {
		// A null list adds nothing. Ids found in both lists appear once.
		val parameters = (friends?.associate {
			it.id to error
		} ?: emptyMap()) + fallbackFriends.associate {
			it.id to error
		}
		return parameters
	}
}
