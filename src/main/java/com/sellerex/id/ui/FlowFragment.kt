/*
 * Runs a multi-step flow. A FlowPager shows pages built by the subclass's pageFactories, while a
 * FlowHeadFragment in R.id.head shows the step titles and progress. onActivityCreated sets a
 * FlowPagerAdapter and a listener. The listener feeds the fractional scroll position to the head
 * and calls onTouchOutside on each selected page through the adapter's weak refs. Views come from
 * an id cache that is cleared when the view is destroyed, and BackStackEntry supplies the head
 * class, tag, offset and widths.
 */
package com.sellerex.id.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter as a0_2
import androidx.viewpager.widget.FlowPager
import androidx.viewpager.widget.ViewPager
import com.sellerex.id.R
import com.sellerex.id.view.FlowPhaseIndicator
import app.dialog.KeyboardDismissFragment
import text.setTextKeyDefault
import app.util.dp
import util.hideKeyboard
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.roundToInt

abstract class FlowFragment : BaseFragment() {

    /**
     * Searches this fragment's own fragment manager, not the child one. Returns null when detached
     * or when no FlowHeadFragment sits in R.id.head.
     */
    fun getHeadFragment(): FlowHeadFragment? {
        val transaction = fragmentManager?.run {
            fragments?.toList()?.filter {
                it.id == R.id.head
            }
        }
        return transaction?.filterIsInstance<FlowHeadFragment>()?.firstOrNull()
    }

    /**
     * A null predicate always hides the keyboard, which is how onDestroy uses it.
     */
    fun hideKeyboardUnless(predicate: ((focus: View) -> Boolean)?) {
        val focus = activity?.currentFocus
        if (focus == null || predicate == null || !predicate(focus)) {
            activity?.hideKeyboard()
        }
    }

    open fun showNextPage() {
        val flowPager = getCachedView(R.id.flowPager) as FlowPager?
        flowPager?.apply {
            currentItem += 1
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val adapter = FlowPagerAdapter(childFragmentManager, pageFactories)
        (getCachedView(R.id.flowPager) as FlowPager).adapter = adapter
        (getCachedView(R.id.flowPager) as FlowPager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // For example, 40% of the way from page 1 to page 2 gives 1.4, so the head's
                // progress moves during the scroll.
                getHeadFragment()?.updatePhase(position + positionOffset)
            }

            override fun onPageSelected(position: Int) {
                // Positions not yet instantiated and collected fragments give null, so nothing is
                // called.
                adapter.fragmentRefs[position]?.get()?.onTouchOutside()
            }
        })
    }

    /**
     * Its size is the page count. Each factory must return a Fragment that is also a
     * KeyboardDismissFragment, or the adapter's casts throw.
     */
    abstract val pageFactories: Array<out () -> Any>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance survives configuration changes while its view is rebuilt, hence the cache
        // clearing in onDestroyView.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_flow, container, false)
    }

    override fun onDestroy() {
        hideKeyboardUnless(null)
        super.onDestroy()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // On the first page, this does for position 0 what the scroll and select callbacks do for
        // other positions.
        if ((getCachedView(R.id.flowPager) as FlowPager).currentItem == INITIAL_POSITION) {
            getHeadFragment()?.updatePhase(0f)
            ((getCachedView(R.id.flowPager) as FlowPager).adapter as? FlowPagerAdapter)
                    ?.fragmentRefs?.get(INITIAL_POSITION)?.get()
                    ?.let {
                        (it as? KeyboardDismissFragment)?.onTouchOutside()
                    }
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * A null result, including a lookup before the view exists, is stored yet retried on the next
     * call, since a cached null counts as a miss.
     */
    fun getCachedView(@IdRes id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val cached = viewCache?.get(id)
        return if (cached == null) {
            val view = view?.findViewById<View>(id)
            viewCache?.put(id, view)
            view
        } else {
            cached
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onCleanup()
    }

    override fun onCleanup() {
        viewCache?.clear()
    }

    /**
     * instantiateItem runs for every attached page, including ones the base adapter reuses without
     * calling getItem, so fragmentRefs covers both.
     */
    class FlowPagerAdapter(manager: FragmentManager, val fragmentFactories: Array<out () -> Any>) : a0_2(manager) {

        /**
         * The refs are weak so the map doesn't keep pages alive. Entries are overwritten on each
         * instantiation, not removed.
         */
        val fragmentRefs: MutableMap<Int, WeakReference<KeyboardDismissFragment>> = mutableMapOf()

        override fun getCount() = fragmentFactories.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = super.instantiateItem(container, position)
            // Throws ClassCastException if a page is not a KeyboardDismissFragment.
            fragmentRefs[position] = WeakReference(item as KeyboardDismissFragment)
            return item
        }

        override fun getItem(position: Int): Fragment {
            return fragmentFactories[position].invoke() as Fragment
        }
    }

    /**
     * Fixes the head to FlowHeadFragment for flow screens.
     */
    abstract class BackStackEntry : BackStack.Entry() {

        override fun getHeadClass(mainActivity: MainActivity): Class<out BaseFragment> {
            return FlowHeadFragment::class.java
        }

        override fun getHeadTag(mainActivity: MainActivity): String {
            // Class.toString adds a "class " prefix, so a body tag "login" gives "login$class
            // com.sellerex.id.ui.FlowFragment$FlowHeadFragment", unique per body tag.
            return getBodyTag() + "$" + getHeadClass(mainActivity)
        }

        /**
         * Above the body, the head is the navigation bar's row, where it shows the steps, and the
         * part that the body overdraws below it.
         */
        override fun getHeadOffset(mainActivity: MainActivity, contentWidth: Int, sidebarWidth: Int, bodyWidth: Int): Int =
            mainActivity.resources.getDimensionPixelSize(R.dimen.navigation_row_size) + mainActivity.getBodyOverdraw()

        /**
         * In dp, 1000 available gives 590, which is over a fifth (200), so the result is 200; 450
         * available gives 40, raised to 70. Below 350 available a fifth is under 70, and the
         * minimum, checked first, wins.
         */
        override fun computeWidth(mainActivity: MainActivity, width: Int, leftPadding: Int, rightPadding: Int): Int {
            val availableWidth = (width - leftPadding - rightPadding).toFloat()
            var contentWidth = availableWidth - 410.dp()
            val minWidth = 70.dp()
            val maxWidth = availableWidth * 0.2f
            // Clamp between 70dp and a fifth of the available width
            if (contentWidth < minWidth) {
                contentWidth = minWidth
            } else if (contentWidth > maxWidth) {
                contentWidth = maxWidth
            }
            return contentWidth.roundToInt() + leftPadding
        }

        override fun getSidebarWidth(mainActivity: MainActivity, width: Int, leftPadding: Int, rightPadding: Int): Int {
            // For example, 500dp wide with no padding gives 120dp; 800dp gives 420dp, which is cut
            // to 180dp.
            var sidebarWidth = width - leftPadding - rightPadding - 380.dp()
            val minWidth = 100.dp()
            val maxWidth = 180.dp()
            if (sidebarWidth < minWidth) {
                sidebarWidth = minWidth
            } else if (sidebarWidth > maxWidth) {
                sidebarWidth = maxWidth
            }
            return sidebarWidth.roundToInt() + leftPadding
        }

    }

    /**
     * Title row and FlowPhaseIndicator, which updatePhase drives from the pager position.
     */
    class FlowHeadFragment : BaseFragment() {

        private var viewCache: HashMap<Int, View?>? = null

        private var progressTitles: List<TextView> = listOf()

        override fun onCleanup() {
            viewCache?.clear()
        }

        /**
         * The step is the position minus one. With three titles, 2.5 gives 1.5, which rounds to 2
         * and highlights the last title, and progress is 1.5 / 2 = 0.75.
         */
        fun updatePhase(position: Float) {
            // At least 1, so the division never divides by zero.
            val maxPosition = max(1f, progressTitles.size.toFloat() - 1f)
            // Without clamping, page 0 gives -1, which matches no index, so every title is dimmed.
            val adjustedPosition = if (arguments?.getBoolean("clampPosition") == true) {
                when {
                    position - 1f < 0f -> 0f
                    position - 1f > maxPosition -> maxPosition
                    else -> position - 1f
                }
            } else {
                position - 1f
            }
            val currentPage = adjustedPosition.roundToInt()
            progressTitles.forEachIndexed { index, title ->
                title.alpha = if (currentPage == index) 1f else 0.5f
            }

            // If no view exists, the bar stays null and progress is not set.
            if (viewCache == null) {
                viewCache = HashMap()
            }
            var progressBar = viewCache?.get(R.id.flowProgressBar)
            if (progressBar == null) {
                view?.let {
                    progressBar = it.findViewById(R.id.flowProgressBar)
                    viewCache?.put(R.id.flowProgressBar, progressBar)
                }
            }
            (progressBar as FlowPhaseIndicator?)?.progress = adjustedPosition / maxPosition
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val layout = inflater.inflate(R.layout.fragment_flow_head, container, false)
            val title0 = arguments?.getString("title0")
            val title1 = arguments?.getString("title1")
            val title2 = arguments?.getString("title2")
            // findViewById then returns null for the removed view, so listOfNotNull keeps two
            // views.
            if (title2 == null) {
                layout.findViewById<TextView>(R.id.flowProgressTitle1)?.apply {
                    (parent as? ViewGroup)?.removeView(this)
                }
            }

            progressTitles = listOfNotNull<TextView>(
                    layout.findViewById(R.id.flowProgressTitle0),
                    layout.findViewById(R.id.flowProgressTitle1),
                    layout.findViewById(R.id.flowProgressTitle2)
            )
            // Without a third title the middle view is removed, so the titles fill the remaining views in order
            val titles = listOf(title0, title1, title2)
            // A null title leaves its view's inflated text in place.
            progressTitles.forEachIndexed { index, textView ->
                titles.getOrNull(index)?.let { textView.setTextKeyDefault(it) }
            }
            return layout
        }

        override fun onDestroyView() {
            super.onDestroyView()
            // Emptied so a late updatePhase touches no detached titles.
            progressTitles = listOf()
            viewCache?.clear()
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // Touching the head clears focus; returning false leaves the touch unconsumed.
            view.setOnTouchListener { _, _ ->
                activity?.currentFocus?.clearFocus()
                false
            }
        }

        /** newInstance under the names that the login and register flows use. */
        object FACTORY {
            fun create(title0: String, title1: String, title2: String?, clampPosition: Boolean) =
                newInstance(title0, title1, title2, clampPosition)

            operator fun invoke(title0: String, title1: String, title2: String?, clampPosition: Boolean) =
                newInstance(title0, title1, title2, clampPosition)
        }

        companion object {
            /**
             * A null title2 is stored as null and yields a two-step head.
             */
            fun newInstance(title0: String, title1: String, title2: String?, clampPosition: Boolean): FlowHeadFragment {
                val fragment = FlowHeadFragment()
                fragment.arguments = (fragment.arguments ?: Bundle()).apply {
                    putString("title0", title0)
                    putString("title1", title1)
                    putString("title2", title2)
                    putBoolean("clampPosition", clampPosition)
                }
                return fragment
            }
        }

    }

    companion object {
        const val INITIAL_POSITION = 0
    }

}
