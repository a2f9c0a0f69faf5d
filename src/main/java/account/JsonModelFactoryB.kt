package account

import com.sellerex.id.model.IdShopItem
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass
import org.json.JSONObject

/**
 * Constructor reference for IdShopItem(JSONObject). Name, owner and signature describe that
 * constructor for reflection.
 */
object JsonModelFactoryB: FunctionReference(1), Function1<JSONObject, IdShopItem> {
    override fun invoke(p1: JSONObject): IdShopItem {
        return IdShopItem(p1)
    }
    override val name: String get() = "<init>"
    override fun getOwner(): KClass<*> = Reflection.getOrCreateKotlinClass(IdShopItem::class.java)
    override fun getSignature(): String = "<init>(Lorg/json/JSONObject;)V"
}
