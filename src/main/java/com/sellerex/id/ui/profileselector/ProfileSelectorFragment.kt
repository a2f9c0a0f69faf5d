/*
 * Builds the list of accounts to log in with. onViewCreated sets up the list, the title and the
 * other-account button, then calls load, which starts three requests and hands each result,
 * together with this fragment, to a handler. rebuildRows turns the three profile lists held in
 * fields into adapter rows. A tapped row opens the token login flow for its account, marked as
 * connected only when its profile names a connected system. BackStackEntry puts the page beside
 * the not-logged-in head and keeps its peeking flag across parcels.
 */
package com.sellerex.id.ui.profileselector

import account.AccountMerger
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ui.RoundedItem
import app.account.ui.RowAdapter
import app.account.ui.failUi
import app.account.ui.successUi
import app.account.ui.successUiWith
import app.account.ui.task
import app.dialog.HeadNotLoggedInFragment
import app.identity.IdAccountProfile
import app.identity.SharedAccountProfile
import app.image2.setImageAsset
import app.image2.setTextKeyWithFormatter
import app.util.mainActivityOf
import com.sellerex.id.IdAccount
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.tokenlogin.TokenLoginFlowFragment
import com.sellerex.id.util.KParcelable
import donation.LoadAccountProfiles
import profileselector.HideProgressAction
import profileselector.InitialProfilesHandler
import profileselector.ProfilesUpdateHandler
import profileselector.SharedProfilesSplitter

/**
 * The accounts to log in with: the ones remembered on this device (their stored profiles first,
 * then the server's), the other apps' shared accounts connected to a game, and those not
 * connected. A row logs in with its account's token; the button logs in with another account.
 */
class ProfileSelectorFragment : BaseFragment() {
    /**
     * All three lists start empty and are read only by rebuildRows, so whoever replaces one must
     * call rebuildRows to show it.
     */
    var localProfiles: List<IdAccountProfile> = emptyList()
    var sharedProfiles: List<SharedAccountProfile> = emptyList()
    var notBoundProfiles: List<SharedAccountProfile> = emptyList()

    /**
     * The adapter is made once per fragment, so a recreated view reattaches the same rows.
     */
    private val adapter = ProfilesAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_profile_selector, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.profile_list).let {
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = adapter
        }
        view.findViewById<TextView>(R.id.profile_selector_title).setTextKeyWithFormatter("profile_selector_title")
        view.findViewById<Button>(R.id.login_other_account_button).apply {
            setTextKeyWithFormatter("profile_selector_log_in_other_account")
            // mainActivityOf gives null once the fragment has no activity; the tap then does
            // nothing.
            setOnClickListener { mainActivityOf(activity)?.let { it.showEntry(it.newLoginEntry()) } }
        }
        // Runs on every view creation, so rows are fetched again after the view is rebuilt.
        load()
    }

    private fun load() {
        // One snapshot of the remembered accounts, so all three requests work on the same
        // accounts.
        val accounts = SupercellId.accounts.toList()
        // The first non-empty token among the accounts, or null when every token is empty. For
        // example, tokens "" and "abc" give "abc".
        val token = accounts.map { it.scidToken }.firstOrNull { it.isNotEmpty() }
        val social = SupercellId.sharedServices.socialApi
        task(LoadAccountProfiles(requireContext(), accounts)).successUiWith(this, InitialProfilesHandler)
        // The server's profiles for the accounts' ids. A failure only stops the progress spinner,
        // and the list keeps what it already shows.
        social.fetchProfiles(accounts.map { it.supercellId }, null, token, AccountMerger(accounts))
            .successUiWith(this, ProfilesUpdateHandler)
            .failUi { HideProgressAction(this)() }
        // No failure handler here: if this request fails, the shared lists stay as they were.
        social.getAccounts().successUi(SharedProfilesSplitter(this))
    }

    /** Shows the profiles of every list: remembered, shared, then those not connected to a game. */
    fun rebuildRows() {
        // Rows come in a fixed order: remembered, shared, then not-connected accounts. Each shared
        // profile must have at least one account; its first account and its first connected system
        // (or null) become the row's profile.
        adapter.items = localProfiles.map { ProfileRow(it) } +
            sharedProfiles.map { ProfileRow(IdAccountProfile(it.accounts.first(), it.name, it.image, it.connectedSystems.firstOrNull())) } +
            notBoundProfiles.map { AccountRow(it.accounts.first()) }
        // Every row is redrawn, not only the changed ones.
        adapter.notifyDataSetChanged()
    }

    /** A load finished (with its profiles or not): the progress stops. */
    fun onLoadStepDone(loaded: Boolean) {
        // The loaded flag is not used. Once the view is gone, nothing happens.
        view?.findViewById<View>(R.id.progress)?.visibility = View.GONE
    }

    private fun logIn(account: IdAccount, bound: Boolean) {
        mainActivityOf(activity)?.showEntry(TokenLoginFlowFragment.BackStackEntry(account.email, account.phone, account.scidToken, bound))
    }

    override fun onCleanup() {
    }

    /** An account of which no profile is known. */
    data class AccountRow(val account: IdAccount) : RoundedItem {
        override val viewType = R.layout.fragment_profile_selector_list_item
        /**
         * Rows match by account id alone, so new profile data for the same account counts as the
         * same row. Any two rows of this list are in one group.
         */
        override fun isSameItem(other: RoundedItem) = other is AccountRow && other.account.supercellId == account.supercellId
        override fun isSameGroup(other: RoundedItem) = other is AccountRow || other is ProfileRow
    }

    data class ProfileRow(val profile: IdAccountProfile) : RoundedItem {
        override val viewType = R.layout.fragment_profile_selector_list_item
        override fun isSameItem(other: RoundedItem) = other is ProfileRow && other.profile.account.supercellId == profile.account.supercellId
        override fun isSameGroup(other: RoundedItem) = other is AccountRow || other is ProfileRow
    }

    private inner class ProfilesAdapter : RowAdapter() {
        override fun bindItem(holder: RowViewHolder, position: Int, row: RoundedItem) {
            val view = holder.containerView
            val name = view.findViewById<TextView>(R.id.profile_name)
            val detail = view.findViewById<TextView>(R.id.profile_detail)
            val image = view.findViewById<ImageView>(R.id.profile_image)
            when (row) {
                is ProfileRow -> {
                    val account = row.profile.account
                    // Without a name the row shows the account id. The detail line shows the
                    // email, or the phone number when there is no email.
                    name.text = row.profile.name ?: account.supercellId
                    detail.text = account.email ?: account.phone
                    setImageAsset(image, row.profile.image)
                    // Shared profiles with no connected system, and all AccountRows, log in
                    // unbound.
                    view.setOnClickListener { logIn(account, row.profile.connectedSystem != null) }
                }
                is AccountRow -> {
                    name.text = row.account.email ?: row.account.phone ?: row.account.supercellId
                    // Row views are reused, so the detail text and image are cleared to hide what
                    // an earlier ProfileRow left.
                    detail.text = null
                    setImageAsset(image, null)
                    view.setOnClickListener { logIn(row.account, false) }
                }
            }
        }
    }

    /** peeking: the list shows under a login flow, which the player can go back from to it. */
    data class BackStackEntry(val peeking: Boolean = false) : BackStack.Entry(), KParcelable {
        override val fragmentClass = ProfileSelectorFragment::class.java

        override fun getHeadClass(mainActivity: MainActivity): Class<out BaseFragment> = HeadNotLoggedInFragment::class.java

        override fun usesSlideAnimation() = false

        /**
         * A third of the width inside the padding, plus the left padding. For example, width 1200
         * with padding 60 and 40 gives 1100 / 3 = 366, plus 60 = 426.
         */
        override fun computeWidth(mainActivity: MainActivity, width: Int, leftPadding: Int, rightPadding: Int): Int =
            (width - leftPadding - rightPadding) / 3 + leftPadding

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Written as 1 or 0; createFromParcel reads any nonzero int back as true.
            dest.writeInt(if (peeking) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(parcel: Parcel) = BackStackEntry(parcel.readInt() != 0)
                override fun newArray(size: Int) = arrayOfNulls<BackStackEntry>(size)
            }
        }
    }
}
