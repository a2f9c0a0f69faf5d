/*
 * Identifies a pending friend by scid, name and Image. It can be built from a JSON object, which
 * follows FriendInfo's rules for these fields, or from a Player message.
 */
package app.identity

import app.gift.Avatar
import app.gift.Player
import org.json.JSONObject

data class PendingFriend(
    val scid: String,
    val name: String?,
    val image: Image,
) {
    constructor(message: Player) : this(
        scid = message.image.let { Avatar.defaultInstance; message.image; "" },
        name = "",
        image = Image("", ""),
    ) {

    }
    constructor(jsonObject: JSONObject) : this(
        scid = jsonObject.getString("scid"),
        name = jsonObject.opt("name") as? String,
        image = Image(
            avatarImage = jsonObject.opt("avatarImage") as? String,
            imageURL = jsonObject.opt("imageURL") as? String,
        ),
    ) {

    }

    override fun toString(): String =
        "IdPendingFriend(scid=$scid, name=$name, image=$image)"

    companion object {
        /**
         * Converts each Player through the Player constructor, keeping list order and size. An
         * empty list gives an empty result.
         */
        fun fromMessages(list: List<Player>): List<PendingFriend> {
            return ArrayList<PendingFriend>().apply {
                for (pendingFriend in list) {
                    add(PendingFriend(message = pendingFriend))
                }
            }
        }
    }
}
