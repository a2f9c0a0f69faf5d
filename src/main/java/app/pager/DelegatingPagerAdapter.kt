/*
 * Wraps another PagerAdapter and forwards count, position lookup, state saving and update calls to
 * it. At construction it registers a ForwardingObserver on the wrapped adapter, so every change
 * there re-fires this adapter's own notification. Calling notifyDataSetChanged here goes to the
 * wrapped adapter first and returns through that observer.
 */
package app.pager

import android.database.DataSetObserver
import android.os.Parcelable
import androidx.viewpager.widget.PagerAdapter
import android.view.View
import android.view.ViewGroup

open class DelegatingPagerAdapter(
    val wrapped: PagerAdapter
) : PagerAdapter() {

    /**
     * Calls the base notifyDataSetChanged directly; the overridden one would hand the call back to
     * wrapped and loop.
     */
    inner class ForwardingObserver : DataSetObserver() {
        override fun onChanged() {
            // Notify this adapter's own observers without forwarding back to the wrapped adapter
            super@DelegatingPagerAdapter.notifyDataSetChanged()
        }

        /**
         * Treats invalidation the same as a change.
         */
        override fun onInvalidated() {
            onChanged()
        }
    }

    init {
        wrapped.registerDataSetObserver(ForwardingObserver())
    }

    override fun finishUpdate(container: View) = wrapped.finishUpdate(container)

    override fun finishUpdate(container: ViewGroup) = wrapped.finishUpdate(container)

    override fun getCount() = wrapped.count

    override fun getItemPosition(obj: Any) = wrapped.getItemPosition(obj)

    override fun isViewFromObject(view: View, obj: Any) = wrapped.isViewFromObject(view, obj)

    override fun notifyDataSetChanged() = wrapped.notifyDataSetChanged()

    /**
     * Observers are attached to the wrapped adapter, so they receive its notifications directly.
     */
    override fun registerDataSetObserver(observer: DataSetObserver) = wrapped.registerDataSetObserver(observer)

    override fun restoreState(parcelable: Parcelable?, loader: ClassLoader?) =
            wrapped.restoreState(parcelable, loader)

    override fun saveState() = wrapped.saveState()

    override fun startUpdate(container: View) = wrapped.startUpdate(container)

    override fun startUpdate(container: ViewGroup) = wrapped.startUpdate(container)

    override fun unregisterDataSetObserver(observer: DataSetObserver) =
            wrapped.unregisterDataSetObserver(observer)
}
