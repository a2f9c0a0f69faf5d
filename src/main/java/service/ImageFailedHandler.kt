package service

/** A failed avatar image load reports no data and zero sizes. */
class ImageFailedHandler(private val callback: (ByteArray?, Int, Int, Int) -> Unit) : (Exception) -> Unit {
    override fun invoke(error: Exception) = callback(null, 0, 0, 0)
}

/** The session's step of the SDK's HTTP requests. */
object SessionRequestHandler : http.RequestHandler

/** Retries a failed request up to the given number of times. */
class RetryRequestHandler(val retries: Int) : http.RequestHandler
