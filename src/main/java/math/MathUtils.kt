package math

/**
 * Makes app.util.MathUtils usable under this package's name.
 */
typealias MathUtils = app.util.MathUtils
