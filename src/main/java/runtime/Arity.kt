/*
 * Exposes a callable's parameter count; R appears only as an output type.
 */
package runtime

public interface Arity<out R> {
    public val arity: Int
}
