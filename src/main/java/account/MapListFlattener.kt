/*
 * Merges a list of per-id result maps into one map; when an id repeats, the entry from the later
 * map wins.
 */
package account

import app.account.ui.Either

object MapListFlattener : (List<Map<String, Either<Boolean, Exception>>>) -> Map<String, Either<Boolean, Exception>> {
    override fun invoke(data: List<Map<String, Either<Boolean, Exception>>>): Map<String, Either<Boolean, Exception>> {
        return data.flatMap { it.toList() }.toMap()
    }
}
