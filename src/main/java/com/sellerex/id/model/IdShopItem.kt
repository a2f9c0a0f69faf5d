/*
 * Builds shop item records from a JSON object or a gift Product message, and turns them into a
 * ReceivedDonationId. The JSON constructor passes each field to a companion parser. Type and
 * status names are upper-cased with an English locale before they are matched, and the status name
 * decides which extra keys are read. The Product constructor delegates status conversion to
 * ShopItemStatus.fromProto.
 */
package com.sellerex.id.model

import app.gift.Product
import app.gift.ProductStatus
import app.identity.Image
import app.identity.ReceivedDonationId
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date
import java.util.Locale

data class IdShopItem(
    val id: String,
    val productId: String,
    val type: ShopItemType,
    val applications: List<String>,
    val status: ShopItemStatus
) {
    enum class ShopItemType(val value: String) {
        SEASON_PASS("SEASON_PASS"), UNKNOWN("")
    }

    /**
     * Every key read with a get call must be present, so a missing id, productId, type,
     * applications or status object makes this constructor throw a JSONException.
     */
    constructor(jsonObject: JSONObject) : this(
        jsonObject.getString("id"),
        jsonObject.getString("productId"),
        parseType(jsonObject.getString("type")),
        parseApplications(jsonObject.getJSONArray("applications")),
        parseStatus(jsonObject.getJSONObject("status"))
    )

    /**
     * Only the applications and status carry over from the message. id and productId are empty and the type
     * is always UNKNOWN.
     */
    constructor(message: Product) : this(
        "",
        "",
        ShopItemType.UNKNOWN,
        message.applicationsList.toList(),
        // the message's status is what gets converted
        ShopItemStatus.fromProto(message.status)
    )

    fun toDetails(): ReceivedDonationId {
        // Only a DonationReceived status carries a timestamp, so every other status yields a null
        // time next to the id.
        val statusTime = if (status is ShopItemStatus.DonationReceived) {
            status.timestamp
        } else {
            null
        }
        return ReceivedDonationId(id, statusTime)
    }

    companion object {
        private fun parseType(value: String): ShopItemType {
            // Matching ignores case, so "season_pass" and "Season_Pass" both give SEASON_PASS, and
            // any other text gives UNKNOWN.
            return if (value.uppercase(Locale.ENGLISH) == "SEASON_PASS") ShopItemType.SEASON_PASS
            else ShopItemType.UNKNOWN
        }

        private fun parseApplications(jsonArray: JSONArray): List<String> =
            (0 until jsonArray.length()).mapNotNull { jsonArray.getString(it) }

        private fun parseStatus(jsonObject: JSONObject): ShopItemStatus {
            // valueOf throws IllegalArgumentException for a name outside the five enum values, so
            // an unrecognised status makes the whole item fail instead of falling back.
            return when (ShopItemStatus.ShopItemStatusType.valueOf(jsonObject.getString("status").uppercase(
                Locale.ENGLISH))) {
                ShopItemStatus.ShopItemStatusType.AVAILABLE -> ShopItemStatus.AvailableItem
                ShopItemStatus.ShopItemStatusType.RECEIVE_COMPLETE -> ShopItemStatus.ReceiveComplete
                ShopItemStatus.ShopItemStatusType.DONATE_PENDING -> ShopItemStatus.DonationSent(
                    jsonObject.getString("receiverAccountId")
                )
                ShopItemStatus.ShopItemStatusType.RECEIVE_PENDING -> ShopItemStatus.DonationReceived(
                    jsonObject.getString("donatorAccountId"),
                    jsonObject.opt("donatorProfileName") as? String,
                    Image(
                        jsonObject.opt("donatorProfileAvatarImage") as? String,
                        jsonObject.opt("donatorProfileImageURL") as? String
                    ),
                    Date(jsonObject.getLong("timestamp"))
                )
                ShopItemStatus.ShopItemStatusType.CLAIM_IN_PROGRESS -> ShopItemStatus.ClaimInProgress(
                    jsonObject.getString("claimToken")
                )
            }
        }
    }
}
