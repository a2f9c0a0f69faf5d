/*
 * A Kotlin declaration container that also exposes its backing Java class.
 */
package runtime

import kotlin.reflect.KDeclarationContainer

interface JvmClassProvider : KDeclarationContainer {
    val java: Class<*>
}
