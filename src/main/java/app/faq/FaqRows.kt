/*
 * Handles the FAQ rows. A question row's click toggles its answer container, and the expand-state
 * callback scrolls the FAQ screen's scroll view so that a row that opened is shown. Nothing is
 * scrolled when the fragment has no view.
 */
package app.faq

import android.view.View
import androidx.core.widget.NestedScrollView
import app.account.ui.scrollNestedViewToShow
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.faq.FaqFragment
import com.sellerex.id.view.ExpandableFrameLayout

/** Tapping a question opens its answer, or closes it again. */
class TitleRowClickListener(private val row: View, private val headingKey: String) : View.OnClickListener {
    override fun onClick(v: View) {
        val description = row.findViewById<ExpandableFrameLayout>(R.id.descriptionContainer)
        description.toggle()
        // This is read after toggle(), so only a tap that opens the answer is tracked; closing it
        // sends nothing.
        if (description.isExpanded) {
            SupercellId.sharedServices.analytics.trackEvent("FAQ", "click", headingKey)
        }
    }
}

/** An answer that opens is scrolled into view. */
class DescriptionStateListener(private val fragment: FaqFragment, private val row: View) : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) {
        if (expanded) {
            fragment.view?.findViewById<NestedScrollView>(R.id.faqScrollView)?.scrollNestedViewToShow(row)
        }
    }
}
