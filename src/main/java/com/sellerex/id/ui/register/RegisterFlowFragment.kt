/*
 * Runs registration as a paged flow whose four pages come, in order, from the STEPS factories. A
 * BackStackEntry parcels an optional pending registration and copies its email, phone and
 * marketing choice into the body fragment's arguments. onCreate loads these into fields,
 * preferring saved state over arguments, and onSaveInstanceState writes them back under the same
 * keys. On first creation, an incoming email or phone makes the flow skip to the third page.
 */
package com.sellerex.id.ui.register

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.viewpager.widget.FlowPager
import androidx.viewpager.widget.RtlViewPager
import com.sellerex.id.IdPendingRegistration
import com.sellerex.id.R
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.FlowFragment
import com.sellerex.id.ui.MainActivity

class RegisterFlowFragment : FlowFragment() {
    companion object {
        private const val EXTRA_EMAIL = "email"
        private const val EXTRA_PHONE = "phone"
        private const val EXTRA_ACCEPT_MARKETING = "acceptMarketing"

        /**
         * The pager page index is the array position, so STEP_MARKETING must change whenever this
         * order does.
         */
        private val STEPS = arrayOf<() -> Any>(
            AccountStepFactory,
            ContactStepFactory,
            MarketingStepFactory,
            ConfirmationStepFactory
        )

        /**
         * Index 2 is MarketingStepFactory, the third entry of STEPS.
         */
        private const val STEP_MARKETING = 2
    }

    var email: String? = null
    var phone: String? = null
    var acceptMarketing = false

    override val pageFactories: Array<() -> Any> get() = STEPS

    internal data class BackStackEntry(
        private val pendingRegistration: IdPendingRegistration? = null
    ) : FlowFragment.BackStackEntry() {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(source: Parcel): BackStackEntry {
                    // Reads back the single value writeToParcel wrote, using
                    // IdPendingRegistration's class loader.
                    return BackStackEntry(
                        source.readParcelable(
                            IdPendingRegistration::class.java.classLoader
                        )
                    )
                }

                override fun newArray(size: Int): Array<BackStackEntry?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun getBodyClass(): Class<out BaseFragment> = RegisterFlowFragment::class.java

        override fun writeToParcel(dest: Parcel?, flags: Int) {
            // Only the pending registration is stored; a null dest writes nothing.
            dest?.writeParcelable(pendingRegistration, flags)
        }

        override fun describeContents(): Int = 0

        override fun createHeadFragment(mainActivity: MainActivity): BaseFragment =
            FlowFragment.FlowHeadFragment.FACTORY.create(
                "register_progress_step_1",
                "register_progress_step_2",
                "register_progress_step_3",
                true
            )

        override fun createBodyFragment(mainActivity: MainActivity): BaseFragment {
            val fragment = super.createBodyFragment(mainActivity)
            if (pendingRegistration != null) {
                // Keeps any arguments already on the fragment and adds the three keys beside them;
                // with no pending registration the fragment is returned unchanged.
                val args = fragment.arguments ?: Bundle()
                args.putString(EXTRA_EMAIL, pendingRegistration.email)
                args.putString(EXTRA_PHONE, pendingRegistration.phone)
                args.putBoolean(EXTRA_ACCEPT_MARKETING, pendingRegistration.acceptMarketing)
                fragment.arguments = args
            }
            return fragment
        }

        /**
         * Back is always blocked while this entry is shown.
         */
        override fun blocksBack(mainActivity: MainActivity): Boolean = true

        override fun usesSlideAnimation(): Boolean = false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs only on first creation, so a restored pager position is not overwritten.
        if (savedInstanceState == null) {
            // Contact details were passed in, so start at the third step
            if (!arguments?.getString(EXTRA_EMAIL).isNullOrEmpty() || !arguments?.getString(EXTRA_PHONE).isNullOrEmpty()) {
                val flowPager: RtlViewPager = requireView().findViewById<FlowPager>(R.id.flowPager)!!
                flowPager.currentItem = STEP_MARKETING
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the saved bundle wins and arguments are ignored; with neither, every
        // field keeps its default.
        val extras = savedInstanceState ?: arguments

        email = extras?.getString(EXTRA_EMAIL)
        phone = extras?.getString(EXTRA_PHONE)
        // An absent key gives false from getBoolean; the elvis covers a null bundle.
        acceptMarketing = extras?.getBoolean(EXTRA_ACCEPT_MARKETING) ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Null values are skipped, so onCreate reads them back as null.
        email?.let { outState.putString(EXTRA_EMAIL, it) }
        phone?.let { outState.putString(EXTRA_PHONE, it) }
        outState.putBoolean(EXTRA_ACCEPT_MARKETING, acceptMarketing)

        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
