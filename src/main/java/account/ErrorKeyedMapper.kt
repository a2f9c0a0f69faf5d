/*
 * Turns one failure into a map giving every listed key that same error as its Right value.
 */
package account

import app.account.ui.Either
import app.identity.IdPublicProfile

class ErrorKeyedMapper(private val keys: List<String>) : (Exception) -> Map<String, Either<IdPublicProfile, Exception>> {
    override fun invoke(error: Exception): Map<String, Either<IdPublicProfile, Exception>> {
        // Duplicate keys collapse to one entry; an empty list yields an empty map.
        return keys.associateWith { scid -> Either.Right(error) }
    }
}
