/*
 * Declares a contract that is both a Kotlin property and a function from T to V.
 */
package contract

import kotlin.reflect.KProperty

interface ViewContract<T, V> : KProperty<V>, (T) -> V {

    interface Presenter<T, V> : KProperty.Getter<V>, (T) -> V

    fun getPresenter(): Presenter<T, V>
}
