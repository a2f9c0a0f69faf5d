/*
 * Turns the result map entry for one key into true on Either.Left, rethrows the Right's value, and
 * throws a generic ApiError when the entry is missing or of another type.
 */
package donation

import com.sellerex.id.api.ApiError
import app.account.ui.Either

internal class ConnectedCheck(private val key: String): Function1<Pair<Unit, Map<String, *>>, Any> {
  override fun invoke(res: Pair<Unit, Map<String, *>>): Any {
    val r = res.second[key]
    return when (r) {
      is Either.Left<*> -> true
      is Either.Right<*> -> throw r.value as Throwable
      else -> throw ApiError("generic")
    }
  }
}
