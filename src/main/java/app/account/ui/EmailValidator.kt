package app.account.ui

import android.util.Patterns

/**
 * Checks e-mail addresses as they are typed and formats them for the screens' texts.
 */
object EmailValidator {
    val instance: EmailValidator get() = this

    fun isValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /** The address kept left to right inside text in any direction. */
    fun formatForDisplay(email: String): CharSequence = "\u202a" + email + "\u202c"

    fun formatEmail(email: String): CharSequence = formatForDisplay(email)
}
