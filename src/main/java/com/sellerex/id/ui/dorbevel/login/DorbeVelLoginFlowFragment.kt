/*
 * Runs a paged login flow, holding the shared login state (details, connected system, PIN, bound
 * flag) as public fields while the pager builds its pages from the steps factories. A back-stack
 * entry carries the login details and a forced-login flag through a Parcel. When it builds the
 * body fragment, it hands the details over as the "loginDetails" argument. onCreate restores state
 * from the saved bundle or from those arguments. On a fresh start only, onActivityCreated may skip
 * past the first page when an email is already known, and onSaveInstanceState writes the same keys
 * back.
 */
package com.sellerex.id.ui.dorbevel.login

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.widget.h_2
import androidx.viewpager.widget.FlowPager
import com.sellerex.id.IdLoginDetails
import com.sellerex.id.R
import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.FlowFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.util.KParcelable
import app.dorbevel.LoginConfirmPageFragment
import app.dorbevel.DorbeVelEnterEmailFragment
import app.dorbevel.DorbeVelEnterPinFragment
import youngplayerlogin.DorbeVelLoginDoneFragment
import youngplayerlogin.DorbeVelLoginStartFragment

class DorbeVelLoginFlowFragment : FlowFragment() {
    override val pageFactories: Array<() -> Any>
        get() = steps

    /**
     * Computed once, on first access; gives false when the lookup yields no BackStackEntry.
     */
    internal val forcedLogin by lazy {
        (h_2.i(this) as BackStackEntry?)?.forcedLogin ?: false
    }

    /**
     * Array order is page order, so the jump in onActivityCreated targets index 1 (the second
     * factory) or index 2 (the third).
     */
    private val steps: Array<() -> Any> = arrayOf(
        { DorbeVelLoginStartFragment() },
        { DorbeVelEnterEmailFragment() },
        { DorbeVelEnterPinFragment() },
        { LoginConfirmPageFragment() },
        { DorbeVelLoginDoneFragment() },
    )

    /**
     * This default stays in place until onCreate finds details in the saved state or the
     * arguments.
     */
    var loginDetails: IdLoginDetails = IdLoginDetails(null, null, true, false)
    var connectedSystem: IdConnectedSystem? = null
    var pin: String? = null
    var bound: Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A restored fragment keeps the state it came back with, so the jump below happens only on
        // first creation.
        if (savedInstanceState != null) {
            return
        }

        val passedLoginDetails =
            arguments?.getParcelable<IdLoginDetails>("loginDetails")
        if (passedLoginDetails != null && !passedLoginDetails.email.isNullOrEmpty()) {
            val flowPager = requireView().findViewById<FlowPager>(R.id.flowPager)
            // If a request was already sent, the pager opens at page 2, otherwise at page 1: an
            // email with loginRequestSent true gives currentItem 2. With a null or empty email,
            // the pager is left where it is.
            flowPager.currentItem = if (passedLoginDetails.loginRequestSent) {
                2
            } else {
                1
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over arguments, so details changed during the flow survive
        // recreation. If neither bundle has the key, loginDetails keeps its default.
        val options = savedInstanceState ?: arguments

        options?.run {
            getParcelable<IdLoginDetails>("loginDetails")?.let { loginDetails = it }
        }

        // PIN and bound come only from saved state, so on first creation they stay null and false.
        pin = savedInstanceState?.getString("pin")
        bound = savedInstanceState?.getBoolean("bound") ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.run {
            putParcelable("loginDetails", loginDetails)
            // A null PIN is not written, and the missing key reads back as null in onCreate.
            pin?.let { putString("pin", it) }
            putBoolean("bound", bound)
        }
        super.onSaveInstanceState(outState)
    }

    data class BackStackEntry internal constructor(
        val loginDetails: IdLoginDetails?,
        val forcedLogin: Boolean
    ) : FlowFragment.BackStackEntry(), KParcelable {
        override val fragmentClass: Class<out BaseFragment> = DorbeVelLoginFlowFragment::class.java

        /**
         * Reads the fields in the same order writeToParcel writes them: the details first, then
         * the flag as an int, where non-zero means true.
         */
        constructor(parcel: Parcel) : this(
            parcel.readParcelable<IdLoginDetails>(IdLoginDetails::class.java.classLoader),
            parcel.readInt() != 0
        )

        override fun createBodyFragment(mainActivity: MainActivity): BaseFragment {
            return super.createBodyFragment(mainActivity).apply {
                // Adds to any arguments the base call already set instead of replacing them; the
                // key matches the one onCreate and onActivityCreated read.
                val bundle = arguments ?: Bundle()
                bundle.putParcelable("loginDetails", loginDetails)
                arguments = bundle
            }
        }

        override fun createHeadFragment(mainActivity: MainActivity): BaseFragment {
            return FlowFragment.FlowHeadFragment.FACTORY.create(
                "log_in_progress_step_1",
                "log_in_progress_step_2",
                "log_in_progress_step_3",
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

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(loginDetails, flags)
            dest.writeInt(if (forcedLogin) 1 else 0)
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is where Android looks for it when
             * unparcelling.
             */
            @JvmField
            val CREATOR = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(source: Parcel): BackStackEntry = BackStackEntry(source)

                override fun newArray(size: Int): Array<BackStackEntry?> = arrayOfNulls(size)
            }
        }
    }
}
