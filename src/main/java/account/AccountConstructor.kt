/*
 * Builds an IdShopItem from a JSON object as a function value.
 */
package account

import com.sellerex.id.model.IdShopItem
import org.json.JSONObject

object AccountConstructor : (JSONObject) -> IdShopItem {
    override fun invoke(json: JSONObject): IdShopItem {
        return IdShopItem(json)
    }
}
