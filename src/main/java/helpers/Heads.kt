/*
 * Helpers for the profile head screens: QR code images loaded by URL, results delivered on the UI
 * thread, waits for layout, and tab buttons. setupTabs runs the shared TabUtils setup first and
 * then sets each button's title from the given tabs.
 */
package helpers

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.account.ui.ImageSourceRepo
import app.account.ui.SubPageTabData
import app.account.ui.TabIconAnimator
import app.account.ui.afterLaidOut
import app.account.ui.marginLayoutParams as marginLayoutParamsOf
import app.account.ui.successUiWith
import app.image2.setTextKeyWithFormatter
import app.profile.ui.TabUtils
import com.sellerex.id.R
import kotlinx.coroutines.Deferred

/** The QR code images of the profiles, by URL. */
object QrCodeImages {
    fun load(url: String?): Deferred<Bitmap>? = ImageSourceRepo.fromUrl(url)
}

fun <T, C> Deferred<T>.subscribeOnUi(owner: C, block: (C, T) -> Unit): Deferred<T> = successUiWith(owner, block)

fun View.onLayoutReady(action: () -> Unit) = afterLaidOut(action)

val View.marginLayoutParams: ViewGroup.MarginLayoutParams? get() = marginLayoutParamsOf

/**
 * Relative padding is used, so end means right in left-to-right layouts and left in right-to-left
 * ones. The other three paddings are kept.
 */
var View.endPadding: Int
    get() = paddingEnd
    set(value) = setPaddingRelative(paddingStart, paddingTop, value, paddingBottom)

/** The online-status dot sits on the avatar's bottom end corner. */
fun layoutStatusForLandscape(status: View, avatar: View) {
    // Runs after layout, once the sizes are known. An 80 px avatar at x 10 with a 16 px dot puts
    // the dot at x 74.
    avatar.afterLaidOut {
        status.x = avatar.x + avatar.width - status.width
        status.y = avatar.y + avatar.height - status.height
    }
}

fun playIconAnimation(left: View?, right: View?) = TabIconAnimator.animateIcons(left, right)

/** Gives the tab buttons the tabs' titles. */
fun Context?.prepareTabs(buttons: List<View>, tabs: List<SubPageTabData>) {
    // zip stops at the shorter list, so extra buttons or tabs are left untouched. A button without
    // a title view is skipped.
    buttons.zip(tabs).forEach { (button, tab) ->
        button.findViewById<TextView>(R.id.tab_title)?.setTextKeyWithFormatter(tab.titleKey)
    }
}

fun Context?.setupTabs(buttons: List<View>, tabs: () -> List<SubPageTabData>, pager: ViewPager?, action: (View, Int) -> Unit) {
    // Without a context, nothing is set up and the tab list is never built.
    this ?: return
    TabUtils.setupTabs(this, buttons, pager, action)
    // After TabUtils, whose titles are profile v1's, so the buttons show these tabs' own titles.
    prepareTabs(buttons, tabs())
}

fun Context?.selectTab(buttons: List<View>, tabs: List<SubPageTabData>, index: Int, animated: Boolean) =
    TabUtils.updateTabSelection(this, buttons, index, animated)
