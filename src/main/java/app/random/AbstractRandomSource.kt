/*
 * Implements both RandomSource methods by delegating to one java.util.Random that subclasses
 * supply.
 */
package app.random

import java.util.Random

/** @see RandomSource */
abstract class AbstractRandomSource : RandomSource() {

    abstract val random: Random

    override fun nextInt(bound: Int): Int {
        return random.nextInt(bound)
    }

    override fun nextFloat(): Float {
        return random.nextFloat()
    }
}
