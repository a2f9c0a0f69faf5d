/*
 * A function object that builds an IdPublicProfile from JSON and reports itself as that class's
 * constructor, which takes a JSONObject and returns void.
 */
package account

import app.identity.IdPublicProfile
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass
import org.json.JSONObject

object JsonModelFactoryA: Function1<JSONObject, IdPublicProfile> {
    override fun invoke(p1: JSONObject): IdPublicProfile {
        return IdPublicProfile(p1)
    }
    val name: String get() = "<init>"
    fun getOwner(): KClass<*> = Reflection.getOrCreateKotlinClass(IdPublicProfile::class.java)
    fun getSignature(): String = "<init>(Lorg/json/JSONObject;)V"
}
