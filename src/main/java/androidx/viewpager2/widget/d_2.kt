package androidx.viewpager2.widget

import app.account.ui.DispatchPageAction
import app.account.ui.runOnMainThread

/**
 * The screens' keyed loader: each key's value is loaded once and handed, on the main thread, to
 * every callback that asked for it.
 */
class d_2<K, V>(private val load: (K, (V) -> Unit) -> Unit) {
    private val values = HashMap<K, V>()
    private val pending = HashMap<K, MutableList<(V) -> Unit>>()

    fun n(key: K, callback: (V) -> Unit) {
        if (values.containsKey(key)) {
            @Suppress("UNCHECKED_CAST")
            callback(values[key] as V)
            return
        }
        pending[key]?.let {
            it += callback
            return
        }
        pending[key] = mutableListOf(callback)
        @Suppress("UNCHECKED_CAST")
        load(key) { value -> runOnMainThread(DispatchPageAction(`d_2$a`(this as d_2<Any?, Any?>, key), value as Any)) }
    }

    /** Keeps the key's value and hands it to the callbacks waiting for it. */
    fun i(key: K, value: V) {
        values[key] = value
        pending.remove(key)?.forEach { it(value) }
    }
}
