package app.account.ui

/**
 * An avatar's background: a gradient from the start colour to the end colour.
 */
data class Account(val startColor: Int, val endColor: Int)
