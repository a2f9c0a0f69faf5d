package app.ingame.friends

import app.account.ui.Either
import kotlin.jvm.internal.Lambda

/**
 * Merges the errors of two responses. Errors of the first response, keyed by SCID, are mapped
 * to friend ids; errors of the second response replace them on equal keys.
 * @param friends list of the friends, may be null.
 */
class ResponseErrorMerger(@JvmField val friends: List<IngameFriend>?) : Lambda<Map<String, Exception>>(1), Function1<Pair<Map<String, Either<*, Exception>>, Map<String, Either<*, Exception>>>, Map<String, Exception>> {
	override fun invoke(response: Pair<Map<String, Either<*, Exception>>, Map<String, Either<*, Exception>>>): Map<String, Exception> {
		// With null friends no SCID matches, so every first-response error is dropped.
		val friendsByScids = friends?.associate {
			it.profile?.scid to it.id
		} ?: emptyMap()
		val errors = response.first.filter {
			it.value.right != null
		}.mapValues {
			it.value.right!!
		}
		// These keys are used as they are, not mapped through SCIDs.
		val scidFriendListErrors = response.second.filter {
			it.value.right != null
		}.mapValues {
			it.value.right!!
		}
		val mappedErrors = mutableListOf<Pair<String, Exception>>()
		for ((k, v) in errors) {
			val possibleFriend = friendsByScids[k]
			if (possibleFriend != null) {
				mappedErrors +=  possibleFriend to v
			}
		}
		// On equal keys the right-hand map of + wins.
		return mappedErrors.toMap() + scidFriendListErrors
	}
}
