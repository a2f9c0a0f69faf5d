/*
 * Hosts a two-tab pager that lets the user enter either an email address or a phone number during
 * login. The nested adapter builds the email tab at position 0 and the phone tab at position 1,
 * and the tab strip maps those same positions to its title and icon keys, so both must stay in
 * step. When the fragment is first created with a phone number already known, the phone tab is
 * opened. Tab selection from the login flow is forwarded to the child pages.
 */
package app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter as a0_2
import androidx.viewpager.widget.FlowPager
import app.dialog.KeyboardDismissFragment
import com.sellerex.id.R
import com.sellerex.id.view.FlatTabLayout

class ContactDetailsFragment : LoginFlowChildFragment() {
    class TabPagerAdapter(manager: FragmentManager) : a0_2(manager) {
        /**
         * Array order defines the tab positions; getItem calls a factory, but FragmentPagerAdapter
         * only asks for an item when no fragment for that position already exists in the manager.
         */
        val factories = arrayOf<() -> Fragment>(::EnterEmailTabFragment, ::PhoneEntryFragment)

        override fun getItem(position: Int) = factories[position]()
        override fun getCount() = factories.size
    }

    var isTabSelected = false
    var isInitialized = false

    // Fragment
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view?.findViewById<FlowPager>(R.id.tab_pager)?.adapter = TabPagerAdapter(childFragmentManager)
        view?.findViewById<FlatTabLayout>(R.id.tabs)?.let { tabs ->
            tabs.getTitleKey = { position ->
                when(position) {
                    0 -> "log_in_start_tab_email"
                    1 -> "log_in_start_tab_phone"
                    else -> null
                }
            }
            tabs.getIconKey = { position ->
                when(position) {
                    0 -> "tab_icon_email.png"
                    1 -> "tab_icon_phone.png"
                    else -> null
                }
            }
            tabs.getIconDisabledKey = { position ->
                when(position) {
                    0 -> "tab_icon_email_disabled.png"
                    1 -> "tab_icon_phone_disabled.png"
                    else -> null
                }
            }
            tabs.setupWithViewPager(requireView().findViewById(R.id.tab_pager), false)
        }



        // Runs only on a fresh creation, so a restored pager keeps the tab it had.
        if(savedInstanceState == null && !phoneNumber.isNullOrEmpty()) {
            requireView().findViewById<FlowPager>(R.id.tab_pager).currentItem = 1
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_enter_contact_details_page, container, false)
    }

    override fun onTabSelected() {
        childFragmentManager.fragments.filterIsInstance<KeyboardDismissFragment>().forEach { fragment ->
            fragment.refreshTabSelection()
        }
    }
}
