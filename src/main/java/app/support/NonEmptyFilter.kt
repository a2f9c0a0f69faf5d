/*
 * Returns a new list without empty strings, in the same order.
 */
package app.support

object NonEmptyFilter : (List<String>)->(List<String>) {
    override fun invoke(jsons: List<String>): List<String> =jsons.filter{ json-> json.isNotEmpty() }
}
