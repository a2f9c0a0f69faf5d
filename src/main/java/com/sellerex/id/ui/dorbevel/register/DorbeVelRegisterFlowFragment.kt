/*
 * Runs a four-page registration flow and holds the email that its pages share. A back-stack entry,
 * parcelled as nothing but its optional pending registration, passes an email to the body fragment
 * as the "email" argument. onCreate takes the email from saved state, or else from the arguments.
 * On a fresh start with a non-empty email, onActivityCreated opens the pager at its third page,
 * and onSaveInstanceState writes the email back.
 */
package com.sellerex.id.ui.dorbevel.register

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.viewpager.widget.FlowPager
import com.sellerex.id.IdPendingRegistration
import com.sellerex.id.R
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.FlowFragment
import com.sellerex.id.ui.MainActivity
import dorbevel.register.EnterEmailFragment
import dorbevel.register.EnterPinFragment
import dorbevel.register.IntroFragment
import dorbevel.register.DorbeVelRegisterDoneFragment

class DorbeVelRegisterFlowFragment : FlowFragment() {
    override val pageFactories: Array<() -> Any>
        get() = steps

    private val steps: Array<() -> Any> = arrayOf(
        { IntroFragment() },
        { EnterEmailFragment() },
        { EnterPinFragment() },
        { DorbeVelRegisterDoneFragment() },
    )

    var email: String? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This runs only on first creation, so a restored fragment is not moved. Arguments with an
        // email open page 2, the third factory, while a null or empty email leaves the pager where
        // it is.
        if (savedInstanceState == null) {
            val email = arguments?.getString("email")
            if (!email.isNullOrEmpty()) {
                val flowPager = requireView().findViewById<FlowPager>(R.id.flowPager)
                flowPager.currentItem = 2
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over arguments, and email stays null when neither bundle has
        // the key.
        val options = savedInstanceState ?: arguments

        options?.run {
            getString("email")?.let { email = it }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.run {
            // The email is written only when set, so a null email is simply absent from the
            // bundle.
            email?.let { putString("email", it) }
        }
        super.onSaveInstanceState(outState)
    }

    data class BackStackEntry(val pendingRegistration: IdPendingRegistration? = null) : FlowFragment.BackStackEntry() {
        override val fragmentClass: Class<out BaseFragment> = DorbeVelRegisterFlowFragment::class.java

        override fun createBodyFragment(mainActivity: MainActivity): BaseFragment {
            return super.createBodyFragment(mainActivity).apply {
                // With a null pendingRegistration no argument is added, so onActivityCreated does
                // not jump and the flow starts at its first page.
                pendingRegistration?.run {
                    val bundle = arguments ?: Bundle()
                    bundle.putString("email", email)
                    arguments = bundle
                }
            }
        }

        override fun createHeadFragment(mainActivity: MainActivity): BaseFragment {
            return FlowFragment.FlowHeadFragment.FACTORY.create(
                "register_progress_step_1",
                "register_progress_step_2",
                "register_progress_step_3",
                true
            )
        }

        override fun usesSlideAnimation(): Boolean {
            return false
        }

        override fun blocksBack(mainActivity: MainActivity): Boolean {
            return true
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes only pendingRegistration, the one field createFromParcel reads back; a null
         * parcel gets nothing written.
         */
        override fun writeToParcel(parcel: Parcel?, flags: Int) {
            parcel?.writeParcelable(pendingRegistration, flags)
        }

        /**
         * A companion named CREATOR compiles to the static CREATOR field that Android looks up
         * when unparcelling.
         */
        companion object CREATOR : Parcelable.Creator<BackStackEntry> {
            override fun createFromParcel(parcel: Parcel): BackStackEntry {
                return BackStackEntry(
                    parcel.readParcelable<IdPendingRegistration>(IdPendingRegistration::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<BackStackEntry?> = arrayOfNulls(size)
        }
    }
}
