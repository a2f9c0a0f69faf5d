/*
 * Turns a JSON array into ShopItems holding one IdShopItem per usable entry, in array order; an
 * empty or wholly unusable array gives an empty list.
 */
package account

import app.identity.ShopItems
import com.sellerex.id.model.IdShopItem
import java.text.ParseException
import org.json.JSONArray
import org.json.JSONException

class ShopItemsParser : (JSONArray) -> ShopItems {
    override fun invoke(array: JSONArray): ShopItems {
        // Entries that are missing or fail to parse are skipped.
        val shopItems = (0 until array.length()).mapNotNull { index ->
            try {
                // Every catch below yields null, so any thrown exception removes only its own
                // entry.
                array.optJSONObject(index)?.let { IdShopItem(it) }
            } catch (e: JSONException) {
                null
            } catch (e: ParseException) {
                null
            } catch (e: Exception) {
                null
            }
        }
        return ShopItems(shopItems)
    }
}
