/*
 * Sets up and restyles the profile's head tab bar. getTabViews collects the tabs, and setupTabs
 * titles them and wires their touch and pager listeners. updateTabSelection, also called from
 * TabPageChangeListener, swaps icons, shadow and opacity so only the tab at the given index looks
 * active. Only positions 0 and 1 have titles and icons.
 */
package app.profile.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.account.ui.TabIconAnimator
import app.image2.setSrcKey
import app.image2.setTextKeyWithFormatter
import com.sellerex.id.R
import com.sellerex.id.view.EdgeAntialiasingImageView

object TabUtils {
	fun getTabViews(tabBar: ViewGroup): List<View> {
		val tabs = ArrayList<View>()

		for (i in 0 until tabBar.childCount) {
			tabBar.getChildAt(i)?.let(tabs::add)
		}

		// The bar's background child sits among the tabs and is removed, so list indexes count
		// only tabs.
		return tabs.filterNot { tab -> tab.id == R.id.head_tab_bar_background }
	}

	fun setupTabs(context: Context, tabsViews: List<View>, viewPager: ViewPager?, touchAction: ((View, Int) -> Unit)?) {
		// Each call adds another listener; a null pager leaves only touch handling.
		viewPager?.addOnPageChangeListener(TabPageChangeListener(context, tabsViews))

		for ((i, tabView) in tabsViews.withIndex()) {
			val key = when (i) {
				0 -> "account_games_tab"
				1 -> "account_settings_tab"
				else -> null
			}

			// Tabs past index 1 keep whatever title the layout gives them.
			key?.let { tabView.findViewById<TextView>(R.id.tab_title).setTextKeyWithFormatter(it, null) }

			// With a null touchAction the tabs still consume touches but do nothing.
			tabView.setOnTouchListener(TabTouchListener(tabView, i, touchAction))
		}
	}

	// Shows the active icons on the selected tab and the disabled ones on the others
	fun updateTabSelection(context: Context?, tabsViews: List<View>, index: Int, isPageTransition: Boolean = false) {
		// A null context makes the whole call a no-op.
		if (context != null) {
			for ((i, tabView) in tabsViews.withIndex()) {
				val isSelected = (i == index)

				tabView.isActivated = isSelected

				// Example: with index 1 and two tabs, tab 0 gets the disabled star and face icons,
				// no shadow and alpha 0.3, while tab 1 gets the id and gear icons, the shadow and
				// alpha 1. An index outside the list leaves every tab dimmed.
				if (isSelected) {
					val iconLeft = when (i) {
						0 -> "tab_icon_star_blue.png"
						1 -> "tab_icon_id.png"
						else -> null
					}

					iconLeft?.let { tabView.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left).setSrcKey(it, true) }

					val iconRight = when (i) {
						0 -> "tab_icon_face_red.png"
						1 -> "tab_icon_gear.png"
						else -> null
					}

					iconRight?.let { tabView.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right).setSrcKey(it, true) }

					tabView.findViewById<RelativeLayout>(R.id.tab_icon).setBackgroundResource(R.drawable.tab_icon_shadows)
					tabView.alpha = 1.0f

					if (isPageTransition) {
						TabIconAnimator.animateIcons(tabView.findViewById(R.id.tab_icon_left), tabView.findViewById(R.id.tab_icon_right))
					}
				} else {
					val iconLeft = when (i) {
						0 -> "tab_icon_star_blue_disabled.png"
						1 -> "tab_icon_id_disabled.png"
						else -> null
					}

					iconLeft?.let { tabView.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_left).setSrcKey(it, true) }

					val iconRight = when (i) {
						0 -> "tab_icon_face_disabled.png"
						1 -> "tab_icon_gear_disabled.png"
						else -> null
					}

					iconRight?.let { tabView.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon_right).setSrcKey(it, true) }

					tabView.findViewById<RelativeLayout>(R.id.tab_icon).background = null
					tabView.alpha = 0.3f
				}
			}
		}
	}
}
