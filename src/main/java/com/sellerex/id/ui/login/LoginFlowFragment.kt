/*
 * Hosts the login steps as a pager built from five page factories, and holds the login details,
 * PIN and bound flag that those steps share, keeping them across state saves. Details arrive
 * through arguments written by BackStackEntry. On a fresh start, when an email or phone is known,
 * the pager jumps past its first page. BackStackEntry is the parcelable record that recreates this
 * fragment with its details and forced-login flag.
 */
package com.sellerex.id.ui.login

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.widget.backStackEntry
import androidx.viewpager.widget.FlowPager
import androidx.viewpager.widget.RtlViewPager
import com.sellerex.id.IdLoginDetails
import com.sellerex.id.R
import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.FlowFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.util.KParcelable

class LoginFlowFragment : FlowFragment() {
    final override val pageFactories: Array<Function0<Any>> = arrayOf(
            LoginStepOneFactory, SmsOrFallbackStepFactory, LoginStepThreeFactory, LoginStepFourFactory, LoginStepFiveFactory)
    /**
     * Used only when neither saved state nor arguments carry "loginDetails"; otherwise onCreate
     * replaces it.
     */
    var loginDetails : IdLoginDetails = IdLoginDetails(null, null, true, false)
    internal var connectedSystem : IdConnectedSystem? = null
    var pin : String? = null
    var bound = false

    /**
     * Computed once on first access and then cached; a missing back-stack entry gives false.
     */
    private val forcedLogin_ : Lazy<Boolean> = lazy {(backStackEntry as LoginFlowFragment.BackStackEntry?)?.forcedLogin ?: false}
    val forcedLogin: Lazy<Boolean> get() = forcedLogin_

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (savedInstanceState != null) return // Nothing to do when restoring from saved state
        (arguments?.getParcelable<IdLoginDetails>("loginDetails") as? IdLoginDetails)?.let { loginDetails ->
            if (!loginDetails.email.isNullOrEmpty() || !loginDetails.phone.isNullOrEmpty()) {
                // Zero-based pager index: with an email given and loginRequestSent true the pager
                // opens on page 2, and with loginRequestSent false it opens on page 1.
                val viewPagerTargetPage: Int = if (loginDetails.loginRequestSent) 2 else 1
                val flowPager: RtlViewPager = view!!.findViewById<FlowPager>(R.id.flowPager)
                flowPager.currentItem = viewPagerTargetPage
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over arguments, so details changed during the flow survive recreation
        // instead of reverting to the ones first passed in.
        val bundle = savedInstanceState ?: arguments
        bundle?.getParcelable<IdLoginDetails>("loginDetails")?.let {
            loginDetails = it
        }
        // PIN and bound live only in saved state, so a fresh start has a null PIN and bound set to
        // false.
        pin = savedInstanceState?.getString("pin")
        bound = savedInstanceState?.getBoolean("bound") ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("loginDetails", loginDetails)
        // Writes the PIN only when it is set; in that case onCreate reads back null for it.
        pin?.let {
            outState.putString("pin", it)
        }
        outState.putBoolean("bound", bound)
        super.onSaveInstanceState(outState)
    }

    class BackStackEntry(val loginDetails : IdLoginDetails?, val forcedLogin : Boolean) : FlowFragment.BackStackEntry(), KParcelable {
        /**
         * Reads the fields in the order writeToParcel writes them: details first, then forcedLogin
         * as an int where any nonzero value means true.
         */
        constructor(parcel: Parcel) : this(parcel.readParcelable<IdLoginDetails>(IdLoginDetails::class.java.classLoader), parcel.readInt() != 0)

        override val fragmentClass: Class<out BaseFragment> = LoginFlowFragment::class.java

        override fun createBodyFragment(mainActivity: MainActivity): BaseFragment {
            // Keeps any arguments the base class already set and adds the details under the key
            // that onCreate and onActivityCreated read.
            val fragment = super.createBodyFragment(mainActivity)
            var args = fragment.arguments
            if (args == null) {
                args = Bundle()
            }
            args.putParcelable("loginDetails", loginDetails)
            fragment.arguments = args
            return fragment
        }

        override fun createHeadFragment(mainActivity: MainActivity): BaseFragment {
            return FlowFragment.FlowHeadFragment.FACTORY("log_in_progress_step_1", "log_in_progress_step_2", "log_in_progress_step_3", true)
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(loginDetails, flags)
            dest.writeInt(if (forcedLogin) 1 else 0)
        }

        override fun usesSlideAnimation(): Boolean = false

        override fun blocksBack(mainActivity: MainActivity): Boolean = true

        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean = this === other || other is LoginFlowFragment.BackStackEntry && loginDetails == other.loginDetails && forcedLogin == other.forcedLogin
        /**
         * Agrees with equals; for example, null details with forcedLogin true hash to 0 * 31 + 1 =
         * 1.
         */
        override fun hashCode(): Int = (loginDetails?.hashCode() ?: 0) * 31 + (if (forcedLogin) 1 else 0)
        override fun toString(): String = "BackStackEntry(loginDetails=$loginDetails, forcedLogin=$forcedLogin)"

        companion object {

            @JvmField val CREATOR: Parcelable.Creator<LoginFlowFragment.BackStackEntry> = object : Parcelable.Creator<LoginFlowFragment.BackStackEntry> {
                override fun createFromParcel(source: Parcel): LoginFlowFragment.BackStackEntry? {
                    return LoginFlowFragment.BackStackEntry(source)
                }

                override fun newArray(size: Int): Array<LoginFlowFragment.BackStackEntry?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}
