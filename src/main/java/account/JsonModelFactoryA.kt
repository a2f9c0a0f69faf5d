package account

import app.identity.IdPublicProfile
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass
import org.json.JSONObject

/**
 * Constructor reference for IdPublicProfile(JSONObject). Name, owner and signature describe that
 * constructor for reflection.
 */
object JsonModelFactoryA: FunctionReference(1), Function1<JSONObject, IdPublicProfile> {
    override fun invoke(p1: JSONObject): IdPublicProfile {
        return IdPublicProfile(p1)
    }
    override val name: String get() = "<init>"
    override fun getOwner(): KClass<*> = Reflection.getOrCreateKotlinClass(IdPublicProfile::class.java)
    override fun getSignature(): String = "<init>(Lorg/json/JSONObject;)V"
}
