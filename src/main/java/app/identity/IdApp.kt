/*
 * Identifies an app by its game and environment strings, and only another IdApp of this exact
 * class can be equal to it.
 */
package app.identity

data class IdApp(
        val game: String,
        val environment: String
) {
        // Only an exact IdApp instance is considered equal
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (IdApp::class.java != other?.javaClass) return false
                other as IdApp
                if (game != other.game) return false
                return environment == other.environment
        }

        /**
         * Combines both fields, so instances that are equal under equals share a hash.
         */
        override fun hashCode(): Int = game.hashCode() * 31 + environment.hashCode()
}
