package network

import account.BaseApiClient
import app.identity.IdProfileInfo
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.model.ShopItemStatus
import org.json.JSONObject

/** Checks a response of the client's server ("ok") and gives its "data" object. */
class ResponseDataHandler(private val api: BaseApiClient) : (JSONObject) -> JSONObject {
    override fun invoke(response: JSONObject): JSONObject = api.handleResponseData(response)
}

typealias ClaimItemResponseHandler = ResponseDataHandler
typealias ClaimCompleteResponseHandler = ResponseDataHandler
typealias ProfileInfoResponseHandler = ResponseDataHandler

/** The shop item of a claim's answer ("item"). */
object ClaimItemParser : (JSONObject) -> IdShopItem {
    override fun invoke(data: JSONObject): IdShopItem = IdShopItem(data.getJSONObject("item"))
}

/** A claimed item's claim token, or null when the item is not being claimed. */
object ClaimItemMapper : (IdShopItem) -> String? {
    override fun invoke(item: IdShopItem): String? = (item.status as? ShopItemStatus.ClaimInProgress)?.claimToken
}

/** The item whose claim completed. */
object ClaimCompleteParser : (JSONObject) -> IdShopItem {
    override fun invoke(data: JSONObject): IdShopItem = ClaimItemParser(data)
}

object ProfileInfoParser : (JSONObject) -> IdProfileInfo {
    override fun invoke(data: JSONObject): IdProfileInfo = IdProfileInfo(data)
}
