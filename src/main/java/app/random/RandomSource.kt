/*
 * Defines the random source contract. Its companion acts as the default instance and forwards each
 * call to the platform's implementation.
 */
package app.random

import app.platform.platformDefaults
import java.io.Serializable

/** Facade for different random number implementations. */
abstract class RandomSource {
    abstract fun nextInt(bound: Int): Int
    abstract fun nextFloat(): Float

    /** Default instance, delegating to the platform's default implementation. */
    companion object Default : RandomSource(), Serializable {

        /**
         * Created once, when the companion is first initialised.
         */
        val defaultImpl: RandomSource = platformDefaults.defaultRandom()

        override fun nextInt(bound: Int): Int {
            return defaultImpl.nextInt(bound)
        }

        override fun nextFloat(): Float {
            return defaultImpl.nextFloat()
        }

        /**
         * Serialising writes a marker object, and its readResolve returns Default. Deserialising
         * therefore yields the same singleton instead of a copy holding defaultImpl.
         */
        private fun writeReplace(): Any? {
            return SerializedDefault
        }

        private object SerializedDefault : Serializable {
            private const val serialVersionUID = 0L

            @Suppress("UNUSED")
            private fun readResolve(): Any? {
                return Default
            }
        }
    }
}
