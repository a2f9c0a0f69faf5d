/*
 * Keeps the tab bar in step with a ViewPager. It records the latest scroll state, and when a page
 * is selected it updates the tab highlight, adding a sound and icon animation only if the pager
 * was settling.
 */
package app.profile.ui

import android.content.Context
import androidx.viewpager.widget.ViewPager
import audio.SoundPlayer
import com.sellerex.id.SupercellId
import android.view.View

class TabPageChangeListener(private val context: Context, private val tabViews: List<View>) : ViewPager.SimpleOnPageChangeListener() {
    /**
     * Starts at 0, which is ViewPager.SCROLL_STATE_IDLE.
     */
    private var scrollState = 0

    override fun onPageSelected(position: Int) {
        if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
            SupercellId.sharedServices.soundPlayer.playEffect(SoundPlayer.SoundEffect.TAB_SWITCH)
            TabUtils.updateTabSelection(context, tabViews, position, true)
        } else {
            TabUtils.updateTabSelection(context, tabViews, position, false)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        scrollState = state
    }
}
