/*
 * Reads ThreadLocalRandom.current() on every access, so each calling thread gets its own generator
 * and none is shared.
 */
package random

import app.random.AbstractRandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : AbstractRandomSource() {
    override val random: Random get() {
        return ThreadLocalRandom.current()
    }
}
