/*
 * Supplies the platform's default random source.
 */
package app.platform

import app.random.RandomSource
import random.ThreadLocalRandomProvider

/**
 * The platform's default implementations.
 */
object platformDefaults {
    /**
     * Each call makes a new provider, and none is cached.
     */
    fun defaultRandom(): RandomSource = ThreadLocalRandomProvider()
}
