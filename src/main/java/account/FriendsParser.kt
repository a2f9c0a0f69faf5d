/*
 * Turns a JSON array of relationship entries into a Friends value. Two passes run over the same
 * array: entries with "scid" become FriendInfo, and entries with "appAccount" become
 * GameFriendInfo. Entries that are missing, not objects, or fail to parse are dropped. The
 * FriendInfo list is then split by relationship kind, and the game list keeps only sent requests.
 */
package account

import app.identity.FriendInfo
import app.identity.Friends
import app.identity.GameFriendInfo
import app.support.JsonArrays
import com.sellerex.id.model.IdRelationshipStatus
import java.text.ParseException
import org.json.JSONArray
import org.json.JSONException

class FriendsParser(private val receiver: Friends.Companion) : Function1<JSONArray, Friends> {
    override fun invoke(p1: JSONArray): Friends {
        val data: JSONArray = p1

        val friendsArray = data

        val friendsCount = friendsArray.length()

        // Every index from 0 to length - 1 is tried. An element that is null or lacks "scid" maps
        // to null and is dropped by mapNotNull. So is an entry whose FriendInfo construction
        // throws JSONException or ParseException, so one bad entry does not fail the whole parse.
        val friends = (0 until friendsCount).mapNotNull { i ->
            try {
                val obj = friendsArray.optJSONObject(i)
                val hasScid = obj != null && obj.has("scid")
                if (hasScid) FriendInfo(obj) else null
            } catch (ex: JSONException) {
                ex.localizedMessage
                null
            } catch (ex: ParseException) {
                ex.localizedMessage
                null
            }
        }

        // The indices come from JsonArrays.range, but each one is still looked up in the same
        // top-level array. An entry is kept only if it has "appAccount".
        val gameFriendsIndices = JsonArrays.range(data, "data", 0)

        val gameFriends = gameFriendsIndices.mapNotNull { i ->
            try {
                val obj = friendsArray.optJSONObject(i)
                val hasScid = obj != null && obj.has("appAccount")
                if (hasScid) GameFriendInfo(obj) else null
            } catch (ex: JSONException) {
                ex.localizedMessage
                null
            } catch (ex: ParseException) {
                ex.localizedMessage
                null
            }
        }

        // A FriendInfo whose relationship matches none of the three Acquaintance subtypes tested
        // below ends up in no list.
        val friendsForInfo = friends.filter { item ->
            item.relationship is IdRelationshipStatus.Acquaintance.Friends
        }

        val requestsSent = friends.filter { item ->
            item.relationship is IdRelationshipStatus.Acquaintance.RequestSent
        }

        val requestsReceived = friends.filter { item ->
            item.relationship is IdRelationshipStatus.Acquaintance.RequestReceived
        }

        // This list and gameRequestsRemoved are always empty in the returned Friends.
        val requestsUnsynced = emptyList<FriendInfo>()

        val gameRequestsSent = gameFriends.filter { item ->
            item.relationship is IdRelationshipStatus.Acquaintance.RequestSent
        }

        val gameRequestsRemoved = emptyList<GameFriendInfo>()

        return Friends(friendsForInfo, requestsSent, requestsReceived, requestsUnsynced, gameRequestsSent, gameRequestsRemoved)
    }
}
