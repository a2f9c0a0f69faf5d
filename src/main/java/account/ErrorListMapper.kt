/*
 * Spreads one failure over every listed id, so each id reports the same error.
 */
package account

import app.account.ui.Either

class ErrorListMapper(private val ids: List<String>) : (Exception) -> Map<String, Either<Boolean, Exception>> {
    override fun invoke(error: Exception): Map<String, Either<Boolean, Exception>> {
        return ids.associateWith { scid -> Either.Right(error) }
    }
}
