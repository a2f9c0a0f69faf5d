package donation

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A store of one state: an action (a StateReducer) turns the state into the next one. The change is
 * kept at once (actions may come from network threads) and the listeners are told the new state on
 * the main thread.
 */
abstract class StateStore<T> {
    @Volatile
    var value: T? = null
        private set

    private val listeners = CopyOnWriteArrayList<(T?) -> Unit>()
    private val main = Handler(Looper.getMainLooper())

    /** The state, as some callers name it. */
    val current: T? get() = value

    fun update(reducer: StateReducer<T>) {
        val oldValue: T?
        val newValue: T?
        synchronized(this) {
            oldValue = value
            newValue = reducer.reduce(oldValue)
            value = newValue
            main.post { listeners.forEach { it(newValue) } }
        }
        onChanged(oldValue, newValue)
    }

    fun dispatch(reducer: StateReducer<T>) = update(reducer)

    fun reduce(reducer: StateReducer<T>) = update(reducer)

    /** Called after each change, on the thread that made it. */
    protected open fun onChanged(oldValue: T?, newValue: T?) {
    }

    /**
     * The listener is told each new state, and the current one first (the screens that only subscribe read it so), in
     * the order of the changes.
     */
    fun subscribe(listener: (T?) -> Unit) {
        synchronized(this) {
            val current = value
            listeners.add(listener)
            main.post { if (listener in listeners) listener(current) }
        }
    }

    fun unsubscribe(listener: (T?) -> Unit) {
        listeners.remove(listener)
    }

    fun addListener(listener: (T?) -> Unit) = subscribe(listener)

    fun removeListener(listener: (T?) -> Unit) = unsubscribe(listener)
}
