/*
 * Register page that hosts an email tab and a phone tab in a pager and passes tab selection on to
 * its child pages. onCreateView inflates the layout. onActivityCreated then attaches TabsAdapter
 * to the pager and gives the tab layout lookups for titles, icons and disabled icons before
 * binding it. onTabSelected calls refreshTabSelection on each child that is a
 * KeyboardDismissFragment.
 */
package app.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter as a0_2
import androidx.viewpager.widget.FlowPager
import com.sellerex.id.R
import com.sellerex.id.view.FlatTabLayout
import app.dialog.KeyboardDismissFragment

internal class RegisterContactDetailsFragment : RegisterFlowPage() {

    internal var isTabsReady = false
    internal var isContactFlowShown = false

    /**
     * Null until the view exists or when the layout lacks this id.
     */
    internal val scrollView: NestedScrollView?
        get() = view?.findViewById(R.id.registerEnterContactDetailsScrollView)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs after onCreateView, so the view is present; it fails if the layout has no
        // tab_pager.
        view!!.findViewById<FlowPager>(R.id.tab_pager)!!.adapter = TabsAdapter(childFragmentManager)

        val tabs = view!!.findViewById<FlatTabLayout>(R.id.tabs)
        if (tabs != null) {
            // Keys for positions 0 and 1 follow the order of factories in TabsAdapter; any other
            // position gets null.
            tabs.getTitleKey = { position ->
                when (position) {
                    0 -> "register_tab_email"
                    1 -> "register_tab_phone"
                    else -> null
                }
            }
            tabs.getIconKey = { position ->
                when (position) {
                    0 -> "tab_icon_email.png"
                    1 -> "tab_icon_phone.png"
                    else -> null
                }
            }
            tabs.getIconDisabledKey = { position ->
                when (position) {
                    0 -> "tab_icon_email_disabled.png"
                    1 -> "tab_icon_phone_disabled.png"
                    else -> null
                }
            }
            tabs.setupWithViewPager(view!!.findViewById<FlowPager>(R.id.tab_pager), false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_register_enter_contact_details_page, container, false)
        return view
    }

    override fun onTabSelected() {
        // Matching children are gathered first and refreshed in a second loop.
        val fragments = ArrayList<KeyboardDismissFragment>()
        for (f in childFragmentManager.fragments) {
            if (f is KeyboardDismissFragment) {
                fragments.add(f)
            }
        }

        for (f in fragments) {
            f.refreshTabSelection()
        }
    }

    internal class TabsAdapter(fm: FragmentManager) : a0_2(fm) {

        /**
         * Array order sets the tab positions. Each getItem call builds a new fragment.
         */
        private val factories = arrayOf<() -> Fragment>({ EnterEmailFragment() }, { EnterPhoneTabFragment() })

        override fun getCount(): Int {
            return factories.size
        }

        override fun getItem(position: Int): Fragment {
            // Any position outside 0..1 throws ArrayIndexOutOfBoundsException.
            return factories[position]()
        }

    }

}
