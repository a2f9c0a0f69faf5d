/*
 * Narrow variant of HeadLoggedInFragment that inflates its own layout and finds child views
 * through a lazily created id-to-view cache, which is emptied when the view is destroyed.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerex.id.R

class HeadLoggedInNarrowFragment : HeadLoggedInFragment() {
    private var viewCache12: HashMap<Int, View?>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_head_logged_in_narrow, container, false)
    }

    /**
     * Returns the cached view for id i, or finds it under the root view and stores it; returns
     * null without caching when there is no root view. A stored null counts as a miss, so it is
     * looked up again on the next call.
     */
    fun findCachedView(i: Int): View? {
        if (viewCache12 == null) {
            viewCache12 = HashMap()
        }

        val cachedView = viewCache12!!.get(i)
        var view3: View? = cachedView

        if (cachedView == null) {
            val rootView = view ?: return null
            view3 = rootView.findViewById(i)
            viewCache12!![i] = view3
        }

        return view3
    }

    /**
     * The cache is cleared after the base teardown, so no views outlive their layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        onCleanup()
    }

    override fun onCleanup() {
        viewCache12?.clear()
    }
}
