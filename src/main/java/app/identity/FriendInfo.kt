/*
 * Turns friend records from JSON into immutable FriendInfo values. The JSON constructor reads one
 * object and fills defaults for absent or mistyped optional fields. parseFriends runs that
 * constructor over an array and drops entries it cannot use. Nested presence and relationship
 * objects are passed to IdPresenceStatus and IdRelationshipStatus to parse.
 */
package app.identity

import com.sellerex.id.model.IdPresenceStatus
import com.sellerex.id.model.IdRelationshipStatus
import java.text.ParseException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class FriendInfo(
    val scid: String,
    val name: String?,
    val image: Image,
    val presence: IdPresenceStatus?,
    val relationship: IdRelationshipStatus,
    val mutualFriends: Int,
    val blockIncomingFriendRequests: Boolean,
    val connectedSystems: List<String>,
) {

    /**
     * Only scid is required, and getString throws JSONException when it is absent. Optional fields
     * fall back instead of failing: a value of the wrong type read through as? becomes null, a
     * missing relationship becomes Strangers.instance, mutualFriends becomes 0, and
     * blockIncomingFriendRequests is true only for a JSON boolean true. connectedSystems keeps
     * only string elements, so ["a", 3, "b"] gives ["a", "b"], and an absent array gives an empty
     * list.
     */
    constructor(jsonObject: JSONObject) : this(
        scid = jsonObject.getString("scid"),
        name = jsonObject.opt("name") as? String,
        image = Image(
            avatarImage = jsonObject.opt("avatarImage") as? String,
            imageURL = jsonObject.opt("imageURL") as? String,
        ),
        presence = jsonObject.optJSONObject("presence")?.let(::IdPresenceStatus),
        relationship = jsonObject.optJSONObject("relationship")?.let(IdRelationshipStatus::fromJson) ?: IdRelationshipStatus.Strangers.instance,
        mutualFriends = jsonObject.optInt("mutualFriends", 0),
        blockIncomingFriendRequests = jsonObject.opt("blockIncomingFriendRequests") as? Boolean ?: false,
        connectedSystems = jsonObject.optJSONArray("connectedSystems")?.let { array ->
            (0 until array.length()).mapNotNull { array.opt(it) as? String }
        } ?: emptyList(),
    ) {

    }

    /**
     * Uses the IdFriendInfo label rather than the class name.
     */
    override fun toString(): String =
        "IdFriendInfo(scid=$scid, name=$name, image=$image, presence=$presence, relationship=$relationship, " +
            "mutualFriends=$mutualFriends, blockIncomingFriendRequests=$blockIncomingFriendRequests, " +
            "connectedSystems=$connectedSystems)"

    companion object {
        /**
         * Keeps array order and skips an entry, rather than failing the whole parse, when it is
         * not an object, lacks a scid key, or its construction throws JSONException or
         * ParseException. An empty array yields an empty list.
         */
        fun parseFriends(array: JSONArray): List<FriendInfo> {
            return ArrayList<FriendInfo>()
                .apply {
                    for (i in 0 until array.length()) {
                        val friend: FriendInfo? = try {
                            val friendInfo = array.optJSONObject(i)
                            if (friendInfo == null || !friendInfo.has("scid")) {
                                null
                            } else {
                                FriendInfo(jsonObject = friendInfo)
                            }
                        } catch (e: JSONException) {
                            e.localizedMessage
                            null
                        } catch (e: ParseException) {
                            e.localizedMessage
                            null
                        }
                        if (friend != null) {
                            add(friend)
                        }
                    }
                }
        }
    }
}
