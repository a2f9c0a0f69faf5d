/*
 * Serializable base for hand-written function objects that records their arity and renders
 * toString through Kotlin's lambda renderer.
 */
package runtime

import java.io.Serializable
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

public abstract class LambdaBase<out R>(override val arity: Int) : Arity<R>, FunctionBase<R>, Serializable {
    override fun toString(): String {
        return Reflection.renderLambdaToString(this)
    }
}
