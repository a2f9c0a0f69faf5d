package app.ingame.friends

import app.util.ActivityUtils
import com.sellerex.id.ui.invitefriends.friends.IngameFriendsFragment
import kotlin.jvm.internal.Lambda

/**
 * Handles the errors, keyed by friend id, of adding in-game friends. Shows the first error, or
 * {@code cannot_add_all_ingame_friends} when a request was blocked or a friend limit was reached,
 * then rebuilds the list with the friends that failed.
 * @param friends the friends that were added.
 */
class AddIngameFriendsHandler(@JvmField val friends: List<IngameFriend>) : Lambda<Unit>(2), Function2<IngameFriendsFragment, List<Map<String, Exception>>, Unit> {
	override fun invoke(fragment: IngameFriendsFragment, result: List<Map<String, Exception>>) {
		// Insertion order makes first() the first error of the first map. A later map overwrites
		// an equal id's error but keeps its position.
		val map = LinkedHashMap<String, Exception>()
		for (errors in result) {
			map.putAll(errors)
		}
		// An empty result shows nothing and leaves the list as it is.
		if (map.isNotEmpty()) {
			// These three errors take priority over any earlier error in the map.
			val errorNotification = map.values.firstOrNull { it.message == "friend_request_blocked"
					|| it.message == "friend_limit_exceeded_on_create"
					|| it.message == "friend_request_inbox_full" }
			if (errorNotification == null) {
				ActivityUtils.getMainActivity(fragment)?.showError(map.values.first(), null)
			} else {
				ActivityUtils.getMainActivity(fragment)?.showErrorMessage("cannot_add_all_ingame_friends", null)
			}
			// Keeps the order of friends, not the order of the errors.
			val friendsWithError = friends.asSequence().filterTo<IngameFriend, ArrayList<IngameFriend>>(ArrayList()) {
				map.containsKey(it.id)
			}
			fragment.rebuildList(friendsWithError.map { ingamefriends.IngameFriendRow(it.name, it.playingName, it.image, it.appAccount, it.isFacebookFriend, it.profile, false) })
		}
	}
}
