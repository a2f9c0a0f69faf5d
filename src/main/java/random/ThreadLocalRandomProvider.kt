package random

import app.random.a_2
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : a_2() {
    override fun c(): Random {
        // Each thread gets its own instance, so callers shouldn't keep it and share it with other
        // threads.
        return ThreadLocalRandom.current()
    }
}
