package http

/** A step that the SDK's HTTP requests pass through, in the order the client lists them. */
interface RequestHandler

/** The SDK's HTTP client settings, set up once by SupercellId.setupWithDelegate. */
class HttpClient(
    val handlers: List<RequestHandler>,
    val followRedirects: Boolean,
    val useCaches: Boolean,
    val retryOnFailure: Boolean,
    val userAgent: String?,
) {
    companion object {
        var instance: HttpClient? = null
    }
}
