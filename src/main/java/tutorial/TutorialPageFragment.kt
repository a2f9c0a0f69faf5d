/*
 * Base class for tutorial pages shown inside TutorialFragment's pager. Its button moves the main
 * pager and the image pager to the same next index, and on the last page it finishes the tutorial
 * through advanceTutorial. When the page's tab is selected, it logs the analytics label from the
 * arguments, if one is present.
 */
package tutorial

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.viewpager.widget.FlowPager
import androidx.viewpager.widget.RtlViewPager
import app.dialog.TabFragment
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.tutorial.TutorialFragment
import util.getMainActivity

abstract class TutorialPageFragment : TabFragment() {

    /**
     * Read once on first use; it stays null when no label was passed, and then nothing is logged.
     */
    private val analyticsLabel by lazy() { arguments?.getString("analyticsLabel") }

    /**
     * Each subclass layout needs a view with id button, because the lookup result is used without
     * a null check.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Moves both pagers to the next page, or leaves the tutorial after the last one
        view.findViewById<Button>(R.id.button).setOnClickListener() {
            (parentFragment as? TutorialFragment)?.also { fragment ->
                fragment.findView<RtlViewPager>(R.id.pager)?.also { pager ->
                    val nextIndex = pager.currentItem + 1
                    // With three pages and the current item at 2, nextIndex is 3, which is not
                    // below 3, so the tutorial is left. A pager with no adapter counts as 0 pages
                    // and always leaves.
                    when(nextIndex < (pager.adapter?.count ?: 0)) {
                        true ->
                        {
                            pager.setCurrentItem(nextIndex, true)
                        }
                        else ->
                        {
                            fragment.getMainActivity()?.also {
                                advanceTutorial(it)
                            }
                        }
                    }

                    // The image pager is stepped on its own and only if it has the next index, so
                    // a shorter image pager stays on its last page; this also runs after
                    // advanceTutorial.
                    fragment.findView<FlowPager>(R.id.imagePager)?.also { imagePager ->
                        val containsNextIndex = nextIndex < (imagePager.adapter?.count ?: 0)
                        if(containsNextIndex) {
                            imagePager.setCurrentItem(nextIndex, true)
                        }
                    }
                }
            }
        }
    }

    override fun onTabSelected() {
        analyticsLabel?.let() {
            SupercellId.sharedServices.analytics.logEvent(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
