package app.image2

/**
 * A span and its flags, applied to the text of each placeholder.
 */
open class SpanArgs(val first: Any, val second: Int)
