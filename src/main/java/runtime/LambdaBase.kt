package runtime

import java.io.Serializable

/**
 * Subclasses pass their parameter count; toString renders through the reflection factory.
 */
public abstract class LambdaBase<out R>(override val arity: Int) : Arity<R>, Serializable {
    override fun toString(): String {
        return Reflection.factory.renderLambdaToString(this)
    }
}
