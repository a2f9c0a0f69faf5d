/*
 * A material TabLayout whose tabs use a custom button layout, with localized titles, a tab-switch
 * sound, and black or gray text and indicator colors. Each added tab gets its title for its
 * position from getTitleKey and getTitleReplacements, a click listener, and an initial text color
 * based on the pager's current item. setupWithViewPager stores the pager and registers
 * tabSelectedListener, which repaints text colors as the selection moves. detachViewPager clears
 * the pager, drops that listener and then appends one blank tab.
 */
package com.sellerex.id.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import assets.setTextKeyWithReplacements
import audio.SoundPlayer
import com.google.android.material.tabs.TabLayout
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import androidx.core.content.ContextCompat as ColorResolver

class SubPageTabLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    var pager: ViewPager? = null

    /**
     * Both lambdas default to objects that return null, so tabs get no title until a caller sets
     * these before the tabs are added.
     */
    var getTitleKey: (position: Int) -> String? = NoTitleKey
    var getTitleReplacements: (position: Int) -> Map<String, String>? = NoTitleReplacements

    override fun addTab(tab: TabLayout.Tab, position: Int, setSelected: Boolean) {
        super.addTab(tab, position, setSelected)
        tab.setCustomView(R.layout.subpage_tab_button)

        tab.customView?.let { tabView ->
            getTitleKey(position)?.let { key ->
                val textView: TextView = tabView.findViewById(R.id.tab_title)
                textView.setTextKeyWithReplacements(key, getTitleReplacements(position) ?: emptyMap(), null)
            }
        }

        (tab.view as? View)?.let { view ->
            view.isSoundEffectsEnabled = false

            // The system click sound is switched off above so that only the tab-switch effect
            // plays, and it plays only when there is more than one tab.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (tabCount > 1)
                        SupercellId.sharedServices.soundPlayer.play(SoundPlayer.SoundEffect.TAB_SWITCH)

                    view.isSelected = true
                }
            })
        }

        // With no pager the current item counts as 0, so the tab at position 0 is painted
        // selected.
        updateTabTextColor(tab, position == pager?.let { it.currentItem } ?: 0)
        updateIndicatorColor()
    }

    override fun setupWithViewPager(viewPager: ViewPager?, autoRefresh: Boolean) {
        pager = viewPager
        super.setupWithViewPager(viewPager, autoRefresh)
        // Removing the listener first keeps a repeated setup call from registering it twice.
        removeOnTabSelectedListener(tabSelectedListener)
        addOnTabSelectedListener(tabSelectedListener)
        updateIndicatorColor()
    }

    private fun updateIndicatorColor() {
        pager?.let { p ->
            val noTabs = p.adapter?.let { a -> a.count == 1 } ?: false
            // A pager whose adapter has exactly one page gets the gray91 indicator. More pages, or
            // no adapter at all, give black.
            setSelectedTabIndicatorColor(ColorResolver.getColor(context, if (noTabs) R.color.gray91 else R.color.black))
        } ?: run {
            setSelectedTabIndicatorColor(ColorResolver.getColor(context, R.color.gray91))
        }
    }

    private fun updateTabTextColor(tab: TabLayout.Tab, selected: Boolean) {
        tab.customView?.let { tabView ->
            val textView: TextView = tabView.findViewById(R.id.tab_title)
            val textColor = ColorResolver.getColor(tabView.context, if (selected) R.color.black else R.color.gray40)
            textView.setTextColor(textColor)
        }
    }

    fun detachViewPager() {
        pager = null
        super.setupWithViewPager(null)
        removeOnTabSelectedListener(tabSelectedListener)
        // Appends one new empty tab, which is selected only if no tabs are left.
        addTab(newTab(), tabCount, tabCount == 0)
    }

    /**
     * onTabUnselected paints a tab as unselected and onTabSelected paints it as selected. onTabReselected does nothing.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {}
        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.let { updateTabTextColor(it, false) }
        }
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let { updateTabTextColor(it, true) }
        }
    }

    companion object {
        const val INITIAL_TAB_INDEX = 0
    }

    private object NoTitleKey : Function1<Int, String?> {
        override fun invoke(p1: Int) = null
    }

    private object NoTitleReplacements : Function1<Int, Map<String, String>?> {
        override fun invoke(p1: Int) = null
    }
}
