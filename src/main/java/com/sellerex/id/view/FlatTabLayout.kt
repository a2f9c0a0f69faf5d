/*
 * Gives each TabLayout tab a custom button whose title and icon come from key lambdas supplied by
 * the caller, and restyles the tab when selection changes. addTab installs the view, sets the
 * title once and applies the selected or unselected look. tabSelectionListener reapplies that look
 * and animates the icon on each change. Selection is compared against the ViewPager stored by
 * setupWithViewPager, and taps play a tab-switch effect through the shared sound player.
 */
package com.sellerex.id.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.account.ui.createIconAnimator
import app.image2.setSrcKey
import app.image2.setTextKeyWithFormatter
import audio.SoundPlayer
import com.google.android.material.tabs.TabLayout
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import androidx.core.content.ContextCompat as ColorResolver

class FlatTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TabLayout(context, attrs, defStyle) {

    private var viewPager: ViewPager? = null

    /**
     * Each key lambda takes a tab position. The title key is read once when the tab is added, and
     * the icon keys on every restyle. A null key leaves that part unchanged, so the lambdas must
     * be set before tabs are created.
     */
    var getTitleKey: (Int) -> String? = {_ -> null }

    var getIconKey: (Int) -> String? = {_ -> null }

    var getIconDisabledKey: (Int) -> String? = {_ -> null }

    override fun addTab(
        tab: TabLayout.Tab,
        position: Int,
        setSelected: Boolean
    ) {
        // Super runs first, so the tab is attached and has its view before the custom view and
        // listener are applied.
        super.addTab(tab, position, setSelected)
        tab.setCustomView(R.layout.flat_tab_button)
        tab.customView?.let { tabContainerView ->
            getTitleKey(position)?.let { titleKey ->
                tabContainerView.findViewById<TextView>(R.id.tab_title).setTextKeyWithFormatter(titleKey, null)
            }
        }

        (tab.view as? View)?.let {
            // The system click sound is off, so only TabClickListener's effect plays.
            it.isSoundEffectsEnabled = false
            it.setOnClickListener(TabClickListener)
        }

        // Without a pager, currentItem is null and the tab starts unselected.
        updateTabState(tab, position == viewPager?.currentItem)
    }

    override fun setupWithViewPager(viewPager: ViewPager?, autoRefresh: Boolean) {
        // Stored before super, because super creates tabs through addTab, and addTab compares each
        // tab against this pager's currentItem.
        this.viewPager = viewPager
        super.setupWithViewPager(viewPager, autoRefresh)

        // Removed first, so repeated setup calls don't register the listener twice.
        removeOnTabSelectedListener(tabSelectionListener)
        addOnTabSelectedListener(tabSelectionListener)
    }


    private val tabSelectionListener = object : TabLayout.OnTabSelectedListener {

        // This uses the same icon animation as onTabSelected, without changing colours or icon keys.
        override fun onTabReselected(tab: TabLayout.Tab?) {
            tab?.customView?.let {
                it.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon)
                    .createIconAnimator(6)
                    .apply {
                        // Both selection paths wait 20 ms before starting the icon animation.
                        startDelay = 20
                    }
                    .start()
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.let {
                updateTabState(
                    it,
                    isSelected = false
                )
            }
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                updateTabState(
                    it,
                    isSelected = true
                )
            }
            tab?.customView?.let {
                it.findViewById<EdgeAntialiasingImageView>(R.id.tab_icon)
                    .createIconAnimator(6)
                    .apply {
                        startDelay = 20
                    }
                    .start()
            }
        }

    }

    /**
     * A selected tab gets a black title and the getIconKey icon; otherwise it gets a gray40 title
     * and the getIconDisabledKey icon. Keys are looked up by tab.position, so they follow the
     * tab's current index.
     */
    private fun updateTabState(tab: TabLayout.Tab, isSelected: Boolean) {
        tab.customView?.run {
            findViewById<TextView>(R.id.tab_title).setTextColor(
                ColorResolver.getColor(
                    context,
                    if (isSelected) {
                        R.color.black
                    } else {
                        R.color.gray40
                    }
                )
            )
            val iconKey = if (isSelected) {
                getIconKey(tab.position)
            } else {
                getIconDisabledKey(tab.position)
            }
            iconKey?.let {
                findViewById<EdgeAntialiasingImageView>(R.id.tab_icon).setSrcKey(
                    it,
                    true
                )
            }
        }
    }

    /**
     * One stateless instance is shared by every tab.
     */
    private object TabClickListener: View.OnClickListener {
        override fun onClick(v: View?) {
            SupercellId.sharedServices.soundPlayer.playEffect(SoundPlayer.SoundEffect.TAB_SWITCH)
        }

    }
}
