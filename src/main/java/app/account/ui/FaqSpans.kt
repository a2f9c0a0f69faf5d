package app.account.ui

import android.text.style.ClickableSpan
import android.view.View
import com.sellerex.id.view.SubPageTabLayout

/** A link inside a text that runs its action when tapped. */
class LinkSpan(private val onClick: () -> Unit) : ClickableSpan() {
    override fun onClick(widget: View) = onClick()
}

/** A sub page's heading on its tab bar. */
object SubPageHeadings {
    fun setHeadingKey(tabs: SubPageTabLayout, key: String) = tabs.setTitleKey(key)
}
