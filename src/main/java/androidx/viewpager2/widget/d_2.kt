package androidx.viewpager2.widget

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.account.ui.DispatchPageAction
import app.account.ui.runOnMainThread

/**
 * The screens' keyed image loader: each key's drawable is loaded once and handed, on the main
 * thread, to every callback that asked for it.
 */
class d_2(private val load: (String, (Drawable) -> Unit) -> Unit) {
    private val values = HashMap<String, Drawable>()
    private val pending = HashMap<String, MutableList<(Drawable) -> Unit>>()

    /** The support SDK's requests are this class too: a request's form parameters, with nothing to load. */
    var params: Map<String, String> = emptyMap()
        private set

    constructor(params: Map<String, String>) : this({ _, _ -> }) {
        this.params = params
    }

    fun n(key: String, callback: (Drawable) -> Unit) {
        values[key]?.let {
            callback(it)
            return
        }
        pending[key]?.let {
            it += callback
            return
        }
        pending[key] = mutableListOf(callback)
        load(key) { value -> runOnMainThread(DispatchPageAction(`d_2$a`(this, key), value)) }
    }

    /** The same for callbacks that take bitmaps only: other drawables do not reach them. */
    @JvmName("nBitmap")
    fun n(key: String, callback: (BitmapDrawable) -> Unit) = n(key) { drawable: Drawable -> (drawable as? BitmapDrawable)?.let(callback) }

    /** Keeps the key's drawable and hands it to the callbacks waiting for it. */
    fun i(key: String, value: Any) {
        values[key] = value as Drawable
        pending.remove(key)?.forEach { it(value) }
    }
}
