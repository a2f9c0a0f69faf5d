/*
 * True for strings with at least one non-whitespace character.
 */
package app.image2

internal object NotBlankPredicate : (String) -> Boolean {
    override fun invoke(p1: String): Boolean = !p1.isBlank()
}
