/*
 * Pager adapter that builds one fragment per tab from its class and localizes the tab titles. It
 * reports the primary page's view to onPageSelected whenever that view changes.
 */
package app.account.ui

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter as a0_2
import com.sellerex.id.SupercellId

class SubPageAdapter(fm: FragmentManager, var tabs: List<SubPageTabData>, val onPageSelected: (View?) -> Unit) : a0_2(fm) {
    override fun getCount(): Int = tabs.size
    /**
     * The title key is localized through the shared localization manager. getTabTitle returns the
     * raw key instead.
     */
    override fun getPageTitle(position: Int): CharSequence? = SupercellId.sharedServices.localizationManager.localize(tabs[position].titleKey)

    /**
     * The last view reported. Comparing against it keeps repeated setPrimaryItem calls for the
     * same page from reporting again.
     */
    var currentView: View? = null
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        (obj as? Fragment).also { fragment ->
            (fragment?.view).also { view ->
                if (view != currentView) {
                    currentView = view
                    // A fragment whose view does not exist yet gives null, which is also reported
                    // when it differs from the last view.
                    onPageSelected(view)
                }
            }
        }
    }

    /**
     * newInstance needs an accessible no-argument constructor and throws otherwise.
     */
    override fun getItem(position: Int): Fragment = tabs[position].fragmentClass.newInstance()
    /**
     * An out-of-range position gives null here, while getPageTitle throws for the same position.
     */
    fun getTabTitle(position: Int): String? = tabs.getOrNull(position)?.titleKey

}
