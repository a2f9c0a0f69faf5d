/*
 * A function object that builds an IdShopItem from JSON and reports itself as that class's
 * constructor, which takes a JSONObject and returns void.
 */
package account

import com.sellerex.id.model.IdShopItem
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass
import org.json.JSONObject

object JsonModelFactoryB: Function1<JSONObject, IdShopItem> {
    override fun invoke(p1: JSONObject): IdShopItem {
        return IdShopItem(p1)
    }
    val name: String get() = "<init>"
    fun getOwner(): KClass<*> = Reflection.getOrCreateKotlinClass(IdShopItem::class.java)
    fun getSignature(): String = "<init>(Lorg/json/JSONObject;)V"
}
