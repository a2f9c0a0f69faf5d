package util

import java.lang.reflect.Method

/**
 * Helpers used across the app.
 */
object ActivityUtils {
    /** The method of type or of a superclass with that name and those parameters, made accessible. */
    @JvmStatic
    fun findMethod(type: Class<*>, name: String, vararg parameterTypes: Class<*>): Method {
        var current: Class<*>? = type
        while (current != null) {
            try {
                return current.getDeclaredMethod(name, *parameterTypes).apply { isAccessible = true }
            } catch (e: NoSuchMethodException) {
                current = current.superclass
            }
        }
        throw NoSuchMethodException("$name in $type")
    }
}
