/*
 * Wraps a Java Class as a Kotlin class reference without reflection support: equality and hashing
 * follow the wrapped class, reading members throws, and toString notes that reflection is
 * unavailable.
 */
package runtime

import kotlin.reflect.KCallable

class ClassReference(override val java: Class<*>, moduleName: String) : JvmClassProvider {
    override fun equals(other: Any?): Boolean = other is ClassReference && java == other.java

    override fun hashCode(): Int = java.hashCode()

    override val members: Collection<KCallable<*>>
        get() = throw KotlinReflectionNotSupportedError()

    override fun toString(): String = java.toString() + " (Kotlin reflection is not available)"
}
