package app.ingame.friends

import app.account.ui.Either
import kotlin.jvm.internal.Lambda

/**
 * Maps the failed entries of a response, keyed by SCID, to their errors keyed by friend id.
 * Entries without a matching friend are dropped.
 * @param friends list of the friends.
 */
class FriendResponseMapper(@JvmField val friends: List<IngameFriend>) : Lambda<Map<String, Exception>>(1), Function1<Map<String, Either<*, Exception>>, Map<String, Exception>> {
	override fun invoke(response: Map<String, Either<*, Exception>>): Map<String, Exception> {
		// Friends without a profile map from a null key. On duplicate SCIDs the last friend wins.
		val mappedFriends = friends.associate { it.profile?.scid to it.id }
		// Only failed entries, where right is non-null, are kept.
		val errors = response.filter {
			it.value.right != null
		}.mapValues { it.value.right!! }
		val mappedErrors = mutableListOf<Pair<String, Exception>>()
		for ((k, v) in errors) {
			val possibleFriend = mappedFriends[k]
			if (possibleFriend != null) {
				mappedErrors += possibleFriend to v
			}
		}
		// If two SCIDs map to one friend id, the later error wins.
		return mappedErrors.toMap()
	}
}
