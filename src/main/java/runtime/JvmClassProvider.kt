package runtime

import contract.c_2

/**
 * Gives access to the JVM class behind a class reference.
 */
interface JvmClassProvider : c_2 {
    val java: Class<*>
}
