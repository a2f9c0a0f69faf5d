package account

import app.account.ui.Either
import app.identity.IdPublicProfile

object MapListFlattener : (List<Map<String, Either<IdPublicProfile, Exception>>>) -> Map<String, Either<IdPublicProfile, Exception>> {
    override fun invoke(data: List<Map<String, Either<IdPublicProfile, Exception>>>): Map<String, Either<IdPublicProfile, Exception>> {
        // When a key appears in several maps, the last one wins.
        return data.flatMap { it.toList() }.toMap()
    }
}
