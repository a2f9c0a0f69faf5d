/*
 * Runs view-inflation interceptors in list order. Each proceed passes the request to the
 * interceptor at index, along with a new chain at index + 1 that the interceptor calls to
 * continue.
 */
package interceptor

import io.github.inflationx.viewpump.InflateRequest as Request2
import io.github.inflationx.viewpump.InflateResult as Response2
import io.github.inflationx.viewpump.Interceptor

internal class InterceptorChain(private val interceptors: List<Interceptor>, private val index: Int, private val request: Request2): Interceptor.Chain {
  override fun proceed(request: Request2): Response2 {
    // With two interceptors, proceed on index 2 throws, so the last interceptor must return a
    // result without proceeding.
    if (index >= interceptors.size) throw AssertionError("no interceptors added to the chain")

    val interceptor = interceptors[index]
    val next = InterceptorChain(interceptors, index + 1, request)
    val result = interceptor.intercept(next)

    return result
  }

  /**
   * The request this link was built with, passed on by the previous link's proceed.
   */
  override fun request(): Request2 {
    return request
  }
}
