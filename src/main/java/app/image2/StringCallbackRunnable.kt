/*
 * When run, casts the stored callback to a String consumer and passes it the stored argument.
 */
package app.image2

internal class StringCallbackRunnable(private val callback: Any, text: String, private val argument: String) : Runnable {
    override fun run() {
        val lambda = callback as (String) -> Unit
        lambda.invoke(argument)
    }
}
