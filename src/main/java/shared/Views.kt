package shared

import android.view.View
import android.view.ViewGroup
import app.account.ui.RoundedItem
import app.account.ui.afterLaidOut
import app.account.ui.marginLayoutParams as marginLayoutParamsOf
import app.account.ui.roundBottomCorners
import app.account.ui.roundTopCorners
import app.account.ui.setTitleKey
import app.account.ui.toDisplayCode
import com.sellerex.id.view.SubPageTabLayout

// The view helpers of app.account.ui under the names that this package's importers use.

/** The Supercell ID's display code, shown while a player has no name. */
fun String.getDisplayName(): String? = toDisplayCode()

val View.marginLayoutParams: ViewGroup.MarginLayoutParams? get() = marginLayoutParamsOf

fun View.whenLaidOut(action: () -> Unit) = afterLaidOut(action)

fun List<RoundedItem>.roundTop(position: Int): Boolean = roundTopCorners(position)

fun List<RoundedItem>.roundBottom(position: Int): Boolean = roundBottomCorners(position)

/** Places this badge on the other view's top end corner. */
fun View.overlap(other: View) {
    x = other.x + other.width - width / 2f
    y = other.y - height / 2f
}

/** The tab layout's one title, with its replacements. */
fun SubPageTabLayout.setTabText(key: String, vararg replacements: Pair<String, String>) {
    getTitleReplacements = { replacements.toMap() }
    setTitleKey(key)
}
