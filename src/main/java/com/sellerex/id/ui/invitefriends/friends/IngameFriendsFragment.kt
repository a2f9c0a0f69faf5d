/*
 * Shows a list of in-game friends who are not yet friends, invited or sent a request, with a
 * per-row add button and an add-all button. loadFriends reads the friends state, filters the
 * in-game friends and submits the lookup to friendsLoader. Its success callback turns the results
 * into IngameFriendRow values for rebuildList, which marks seen rows, sorts them, prepends header
 * rows, inserts dividers and hands the list to displayFriends. displayFriends stores items,
 * switches between the list and the progress bar, and submits the rows to FriendsAdapter. The
 * adapter calls back into the fragment's items, rebuildList, displayFriends and loadFriends; the
 * fragment also listens to FriendsStore and, on detach, reports the accounts it collected to the
 * client state store.
 */
package com.sellerex.id.ui.invitefriends.friends

import android.graphics.drawable.Drawable
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.d_2
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.RemoteConfiguration
import com.sellerex.id.view.WidthAdjustingMultilineButton
import drawables.ExclamationMarkDrawable
import extensions.setImageUrl
import extensions.setLocalizedText
import extensions.setLocalizedTextWithParams
import extensions.setProfileImage
import extensions.setTextKey
import ingamefriends.AddAllRow
import ingamefriends.FacebookWarningRow
import ingamefriends.IngameFriendRow
import ingamefriends.dividerRow
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.fragment_ingame_friends.*
import app.identity.IdPublicProfile
import app.identity.IngameFriendInfo
import navigation.DefaultNavigationFragment
import navigation.LargeScreenHeadFragment
import navigation.NavigationFragment
import navigation.PopupDialog
import navigation.SmallScreenHeadFragment
import navigation.TabsFragment
import navigation.TabsNavigationFragment
import navigation.isTabletLayout
import app.account.ui.AsyncDiffer
import app.account.ui.ErrorRow
import app.account.ui.FragmentListPresenter
import app.account.ui.RoundedItem
import app.account.ui.RowAdapter
import shared.getDisplayName
import shared.marginLayoutParams
import shared.overlap
import shared.recover
import shared.roundBottom
import shared.roundTop
import shared.setTabText
import shared.then
import shared.thenAsync
import shared.whenLaidOut
import donation.ClientStateStore
import donation.FriendsStore
import app.util.dpToPx
import utils.getMainActivity
import utils.loadResources
import viewutils.setRoundedBackground

/**
 * The FriendsStore.Listener callbacks edit the rows already in items; they do nothing while the
 * first load is still pending.
 */
class IngameFriendsFragment : BaseFragment(), FriendsStore.Listener {

    /**
     * Navigation entry that places this fragment in the main activity. It has no fields, so the
     * parcel round trip only recreates an empty entry.
     */
    class BackStackEntry() : BackStack.Entry() {

        override val fragmentClass: Class<out BaseFragment> = IngameFriendsFragment::class.java

        override fun getNavigationClass(mainActivity: MainActivity): Class<out NavigationFragment> {
            // A tablet layout hosts the fragment under tab navigation; every other layout uses the
            // default navigation.
            return if (isTabletLayout(mainActivity, "mainActivity", "mainActivity.resources")) {
                TabsNavigationFragment::class.java
            } else {
                DefaultNavigationFragment::class.java
            }
        }

        /**
         * Three cases: tablet layouts get the tabs head, small screens the small head, and all
         * other screens the large head.
         */
        override fun getHeadClass(mainActivity: MainActivity): Class<out BaseFragment> {
            return if (isTabletLayout(mainActivity, "mainActivity", "mainActivity.resources")) {
                TabsFragment::class.java
            } else if (mainActivity.resources.getBoolean(R.bool.isSmallScreen)) {
                SmallScreenHeadFragment::class.java
            } else {
                LargeScreenHeadFragment::class.java
            }
        }

        /**
         * Ignores yogaWidth and headWidth. For example, on a small screen where dpToPx(64) is
         * 128.0 and sidebarWidth is 300, the result is 128 + 300 = 428.
         */
        override fun computeWidth(mainActivity: MainActivity, yogaWidth: Int,
                                  sidebarWidth: Int, headWidth: Int): Int {
            val bodyWidth = if (mainActivity.resources.getBoolean(R.bool.isSmallScreen)) {
                dpToPx(64)
            } else {
                dpToPx(150)
            }
            return bodyWidth.roundToInt() + sidebarWidth
        }

        override fun getHeadOffset(mainActivity: MainActivity, yogaWidth: Int, sidebarWidth: Int,
                                   headWidth: Int): Int {
            // Delegates to TabsFragment so the head offset lines up with the tabs layout.
            return TabsFragment.calculateTabOffset(yogaWidth, sidebarWidth, headWidth)
        }

        override fun getSidebarWidth(mainActivity: MainActivity, yogaWidth: Int,
                                     sidebarWidth: Int, headWidth: Int): Int {
            return TabsFragment.calculateTabWidth(yogaWidth, sidebarWidth, headWidth)
        }

        override fun canLeave(mainActivity: MainActivity): Boolean {
            // Leaving is blocked on tablet layouts and allowed on all others.
            return !isTabletLayout(mainActivity, "mainActivity", "mainActivity.resources")
        }

        override fun isOverlay(): Boolean = true

        override fun usesSlideAnimation(): Boolean = true

        override fun describeContents(): Int = 0

        /**
         * Nothing is written because the entry carries no state; createFromParcel below builds a
         * fresh instance.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
        }

        companion object CREATOR : Parcelable.Creator<BackStackEntry> {

            override fun createFromParcel(parcel: Parcel): BackStackEntry = BackStackEntry()

            override fun newArray(size: Int): Array<BackStackEntry?> = arrayOfNulls(size)
        }
    }

    /**
     * Binds the four row kinds the fragment produces: friend, add-all, warning and error rows.
     * Click handlers read the fragment's current items when they run, not the list captured at
     * bind time.
     */
    class FriendsAdapter(context: Context, fragment: IngameFriendsFragment, items: List<RoundedItem>)
        : FragmentListPresenter<IngameFriendsFragment>(fragment, items) {

        /**
         * Weak, so the adapter does not keep the context alive.
         */
        val contextRef: WeakReference<Context> = WeakReference(context)

        init {
            // Runs once for each adapter construction, before any row is bound.
            loadResources(context.resources)
        }

        /**
         * The lambda given here looks up key in the remote assets and passes the resulting
         * drawable to callback.
         */
        val imageLoader = d_2 { key: String, callback: (Drawable) -> Unit ->
            SupercellId.sharedServices.remoteAssets.get(key) { drawable -> callback(drawable) }
        }

        /**
         * Called to display the existing data at the item [position].
         */
        override fun bindItem(holder: RowAdapter.RowViewHolder, position: Int, item: RoundedItem) {
            // Holders are reused across rows, so every branch below sets each view state it
            // depends on and clears what an earlier row may have left.
            val v = holder.containerView

            if (item is IngameFriendRow) {
                val friendContainer = v.findViewById<LinearLayout>(R.id.friendContainer)
                // Corner rounding depends on the row's position, so only the first and last rows
                // of a run get rounded ends.
                friendContainer.setRoundedBackground(items.roundTop(position), items.roundBottom(position), 0, 0)
                val profile = item.profile
                // Rows linked to a profile show the profile image; the others fall back to the raw
                // image URL.
                if (profile != null) {
                    v.findViewById<ImageView>(R.id.friendImageView).setProfileImage(profile.image)
                } else {
                    v.findViewById<ImageView>(R.id.friendImageView).setImageUrl(item.imageUrl)
                }
                val friendNameLabel = v.findViewById<TextView>(R.id.friendNameLabel)
                // Fallback chain: the in-game name, then the display name of the profile's scid,
                // then the app account. The text is black only when an in-game name exists, gray
                // otherwise.
                friendNameLabel.text = item.name ?: item.profile?.scid?.getDisplayName()
                        ?: item.appAccount
                friendNameLabel.setTextColor(ContextCompat.getColor(v.context,
                        if (item.name != null) R.color.black else R.color.gray40))
                val friendPlayingNameLabel = v.findViewById<TextView>(R.id.friendPlayingNameLabel)
                if (item.playingName != null) {
                    // Weak, so a slow icon load does not keep the holder alive.
                    val playingNameLabelHolder = WeakReference(holder)
                    // The icon key is built from the current game in localization, for example
                    // "AppIcon_<game>.png".
                    imageLoader.n("AppIcon_${SupercellId.sharedServices.localization.game}.png") { drawable ->
                        val boundHolder = playingNameLabelHolder.get()
                        // The holder may have been rebound to another row while the icon was loading
                        if (boundHolder != null && boundHolder.row == item) {
                            // Looked up again inside the callback rather than reusing
                            // friendPlayingNameLabel, so the view is resolved from the holder's
                            // current container.
                            val label = v.findViewById<TextView>(R.id.friendPlayingNameLabel)
                            // Waits for layout so lineHeight is known. The icon is then sized to a
                            // square one text line high and placed at the start of the label.
                            label.whenLaidOut {
                                val size = label.lineHeight
                                drawable.setBounds(0, 0, size, size)
                                label.setCompoundDrawablesRelative(drawable, null, null, null)
                            }
                        }
                    }
                    friendPlayingNameLabel.text = item.playingName
                    friendPlayingNameLabel.visibility = View.VISIBLE
                } else {
                    friendPlayingNameLabel.visibility = View.GONE
                }
                val addButton = v.findViewById<Button>(R.id.addButton)
                // Reset on every bind because a click below disables the button, and the holder
                // may come back for another friend.
                addButton.isEnabled = true
                // Dimmed to 0.4 only when a profile exists, a request was already sent, and the
                // relationship is not RequestReceived.
                addButton.alpha = if (profile != null &&
                        profile.relationship !is IdRelationshipStatus.Acquaintance.RequestReceived &&
                        profile.requestSent) 0.4f else 1.0f
                addButton.setOnClickListener {
                    val service = SupercellId.sharedServices
                    val js = item
                    service.analytics.trackEvent("In-game Friends", "click", "Add")

                    // Removes the tapped friend right away by keeping every other IngameFriendRow.
                    // Header and divider rows are dropped here because rebuildList adds them
                    // again.
                    fragment.items?.run {
                        fragment.rebuildList(this.mapNotNull { row ->
                            (row as? IngameFriendRow)?.let {
                                if (it.isSameFriend(js)) null
                                else it
                            }
                        })
                    }

                    // Three cases: a received request fetches the profile with getProfile, a row
                    // with no relationship (which includes rows without a profile) runs
                    // checkFriends on its app account, and every other relationship calls
                    // checkFriend on the scid. Failures go to recover with an empty handler.
                    val relationship = js.profile?.relationship
                    (if (relationship is IdRelationshipStatus.Acquaintance.RequestReceived)
                        service.friendsStore.getProfile(js.profile!!.scid)
                    else if (relationship == null) {
                        // Captured so the checkFriends result is mapped to this account.
                        val appAccount = js.appAccount
                        service.friendsStore.checkFriends(
                                emptyList(), listOf(appAccount), null).then { appAccount }
                    } else {
                        service.friendsStore.checkFriend(js.profile!!.scid, null)
                    }).recover(fragment) { _, _ -> }

                    // Prevents repeated taps while the row is still on screen; the next bind
                    // re-enables it.
                    it.isEnabled = false
                }

                // Only rows with a profile open the public profile; others clear the listener so a
                // reused holder does not open a stale profile.
                if (profile != null) {
                    friendContainer.setOnClickListener {
                        getMainActivity(fragment)?.showEntry(PublicProfileFragment.BackStackEntry(null,
                                profile.scid, profile.name, profile.image, profile.relationship, null,
                                profile.requestSent, null), null)
                    }
                } else {
                    friendContainer.setOnClickListener(null)
                }

                v.findViewById<ImageView>(R.id.friendFbExclamationMark)
                        .setImageDrawable(ExclamationMarkDrawable.create(v.context))
                // The badge appears only for rows whose isFacebookFriend is set and only while the
                // remote flag is enabled.
                v.findViewById<ConstraintLayout>(R.id.friendFbIconContainer).visibility =
                        if (item.isFacebookFriend && SupercellId.remoteConfiguration.isEnabled(
                                        RemoteConfiguration.SHOW_NOTIFICATION_FACEBOOK_WILL_BE_REMOVED)) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                // Rows whose account is already in the seen set lose the indicator.
                v.findViewById<ImageView>(R.id.newFriendIndicator).visibility =
                        if (!item.isSeen) View.VISIBLE else View.GONE
            } else if (item is AddAllRow) {
                val count = item.count
                // A positive count offers the add-all button. Zero replaces it with an icon and a
                // title that depends on allAdded.
                if (count > 0) {
                    v.findViewById<WidthAdjustingMultilineButton>(R.id.addAllFriendsButton)?.let {
                        it.visibility = View.VISIBLE
                        it.setOnClickListener {
                            val service = SupercellId.sharedServices
                            service.analytics.trackEvent("In-game Friends", "click", "Add all")
                            getMainActivity(fragment)?.run {
                                val builder = app.dialog.ConfirmDialogFragment2.Builder("account_ingame_friend_dialog_add_all_heading",
                                        "account_ingame_friend_dialog_add_all_ok", "account_ingame_friend_dialog_add_all_cancel")
                                builder.setTitleStrings("game" to service.localization.instantGameLocalizedName)
                                val dialog = builder.build()
                                // The accounts are collected from fragment.items when the user
                                // confirms, so friends removed since this bind are not included.
                                dialog.onConfirm = { _ ->
                                    run {
                                        val appAccounts = fragment.items.orEmpty()
                                                .filterIsInstance<IngameFriendRow>().map { row -> row.appAccount }
                                        SupercellId.sharedServices.friendsStore.checkFriends(emptyList(), appAccounts, null)
                                    }
                                }
                                showDialog(dialog, "popupDialog")
                            }
                        }
                    }
                    // INVISIBLE rather than GONE, so the icon keeps its space in the layout.
                    v.findViewById<ImageView>(R.id.allSentIconView)?.visibility = View.INVISIBLE
                    v.findViewById<TextView>(R.id.friendsToAddView)?.run {
                        setLocalizedTextWithParams("account_ingame_friend_add_all_title",
                                arrayOf("count" to count.toString()), null)
                    }
                } else {
                    v.findViewById<WidthAdjustingMultilineButton>(R.id.addAllFriendsButton)?.visibility = View.GONE
                    v.findViewById<ImageView>(R.id.allSentIconView)?.visibility = View.VISIBLE
                    v.findViewById<TextView>(R.id.friendsToAddView)?.run {
                        // allAdded tells apart a list emptied by adding friends from one that
                        // never had any; rebuildList decides which applies.
                        setLocalizedText(if (item.allAdded) "account_ingame_friend_all_added_title"
                                else "account_ingame_friend_none_to_add_title", null)
                    }
                }
            } else if (item == FacebookWarningRow) {
                v.findViewById<ImageView>(R.id.fbExclamationMark)
                        .setImageDrawable(ExclamationMarkDrawable.create(v.context))
                // The message text key is chosen per game.
                v.findViewById<TextView>(R.id.messageTextView)
                        .setTextKey("account_ingame_friend_fb_${SupercellId.sharedServices.localization.game}")
            } else if (item is ErrorRow) {
                val errorContainer = v.findViewById<LinearLayout>(R.id.errorContainer)
                // Drops the top margin of the shared error layout while this row is in the list.
                errorContainer.marginLayoutParams?.topMargin = 0
                errorContainer.requestLayout()
                v.findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setOnClickListener {
                    val service = SupercellId.sharedServices
                    service.analytics.trackEvent("In-game Friends", "click", "Retry")
                    // Clearing items first shows the progress bar until the new load reports
                    // success or failure.
                    fragment.displayFriends(null)
                    fragment.loadFriends()
                }
            }
        }

        /**
         * Called when RecyclerView needs a new view holder of the given type to
         * represent an item.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowAdapter.RowViewHolder {
            // The fixes below only apply when the inflated layout contains the views involved, so
            // each row type gets only the ones it needs.
            val holder = super.onCreateViewHolder(parent, viewType)
            if (holder.containerView.findViewById<ImageView>(R.id.newFriendIndicator) != null &&
                    holder.containerView.findViewById<ImageView>(R.id.friendImageView) != null) {
                // Runs after layout so both images have their final positions before the indicator
                // is placed over the profile image.
                holder.containerView.whenLaidOut {
                    val newFriend = holder.containerView.findViewById<ImageView>(R.id.newFriendIndicator)
                    val profile = holder.containerView.findViewById<ImageView>(R.id.friendImageView)
                    newFriend.overlap(profile)
                }
            }
            if (holder.containerView.findViewById<ImageView>(R.id.fbExclamationMark) != null &&
                    holder.containerView.findViewById<ImageView>(R.id.fbIcon) != null) {
                holder.containerView.whenLaidOut {
                    val exclamationMark = holder.containerView.findViewById<ImageView>(R.id.fbExclamationMark)
                    val icon = holder.containerView.findViewById<ImageView>(R.id.fbIcon)
                    // Offset the indicator by half the width of the icon it sits on
                    val offset = icon.width / 2
                    val params = exclamationMark.layoutParams as? ConstraintLayout.LayoutParams
                    // The margin is rewritten only when it changes, so requestLayout does not keep
                    // triggering more layout passes.
                    if (params == null || offset != params.marginStart) {
                        params?.marginStart = offset
                        exclamationMark.layoutParams = params
                        exclamationMark.parent.requestLayout()
                    }
                }
            }
            if (holder.containerView.findViewById<ConstraintLayout>(R.id.friendFbIconContainer) != null &&
                    holder.containerView.findViewById<ImageView>(R.id.friendFbExclamationMark) != null &&
                    holder.containerView.findViewById<ImageView>(R.id.friendFbIcon) != null) {
                // This icon container can be resized when its row is rebound, so the margin is
                // recomputed after every layout change, not just the first.
                holder.containerView.findViewById<ConstraintLayout>(R.id.friendFbIconContainer)
                        .addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
                    view.post {
                        val exclamationMark = holder.containerView.findViewById<ImageView>(R.id.friendFbExclamationMark)
                        val icon = holder.containerView.findViewById<ImageView>(R.id.friendFbIcon)
                        val offset = icon.width / 2
                        val params = exclamationMark.layoutParams as? ConstraintLayout.LayoutParams
                        // The equality check stops this listener's own requestLayout from looping
                        // back into another change.
                        if (params == null || offset != params.marginStart) {
                            params?.marginStart = offset
                            exclamationMark.layoutParams = params
                            exclamationMark.parent.requestLayout()
                        }
                    }
                }
            }
            return holder
        }

    }

    /**
     * Views passed to BaseFragment for the collapsing toolbar; the range is 20dp in pixels.
     */
    override val recyclerView: RecyclerView?
        get() = friendsList

    override val animatedView: View?
        get() = toolbar_wrapper

    override val collapseRange: Float = dpToPx(20)

    override val alphaViews: List<View>
        get() = listOfNotNull(toolbar_background, toolbar_shadow)

    /**
     * The rows currently displayed, or null while the friends are loading.
     */
    var items: List<RoundedItem>? = null

    /**
     * App accounts of the in-game friends shown by this instance; they are reported
     * as seen when the fragment is detached.
     */
    val sentScids = mutableSetOf<String>()

    /**
     * The success callback wraps each IngameFriendInfo in an IngameFriendRow with a last argument
     * of false, and rebuildList then copies in isSeen for accounts already seen. A failure
     * replaces the whole list with a single ErrorRow.
     */
    val friendsLoader = AsyncDiffer<List<IngameFriendInfo>>({ list ->
        rebuildList(list.map { friend ->
            IngameFriendRow(friend.name, friend.playingName, friend.image, friend.appAccount,
                    friend.isFacebookFriend, friend.profile, false)
        })
    }, { e ->
        displayFriends(listOf(ErrorRow(NormalizedError.fromException(e))))
    })

    /**
     * Must run after the view exists because the results go through rebuildList into the adapter.
     * Both onViewCreated and the retry button call it.
     */
    fun loadFriends() {
        friendsLoader.submit(SupercellId.sharedServices.friendsStore.friendsState().thenAsync { friends ->
            val ingameFriends = SupercellId.ingameFriends
            // Sets make the membership tests below constant time.
            val friendScids = friends.friends.map { it.scid }.toSet()
            val invitedScids = friends.sentInvites.map { it.scid }.toSet()
            // Only requests sent for the current app count.
            val requestedAppAccounts = friends.sentInGameFriendRequests
                    .filter { request -> request.app == SupercellId.sharedServices.localization.app }
                    .map { it.appAccount }.toSet()
            // Skip in-game friends that are already friends, invited or sent a request to
            SupercellId.sharedServices.socialApi.getIngameFriends(ingameFriends.filterNot { friend ->
                val supercellId = friend.supercellId
                // && binds tighter than ||, so a friend is skipped if it has a scid that is a
                // friend or invited, or if its app account was already requested. For example, a
                // friend with no scid whose account is in requestedAppAccounts is skipped.
                supercellId != null && (supercellId in friendScids || supercellId in invitedScids) ||
                        friend.appAccount in requestedAppAccounts
            })
        })
    }

    /**
     * null means loading: the list is hidden and the progress bar shown. The null is still
     * submitted to the adapter.
     */
    fun displayFriends(items: List<RoundedItem>?) {
        this.items = items
        if (this.items == null) {
            friendsList?.visibility = View.INVISIBLE
            progressBar?.visibility = View.VISIBLE
        } else {
            friendsList?.visibility = View.VISIBLE
            progressBar?.visibility = View.INVISIBLE
        }
        (this.recyclerView?.adapter as? FriendsAdapter)?.submitList(items)
    }

    /**
     * Called with friend rows only; the header rows and dividers are derived here each time.
     */
    fun rebuildList(users: List<IngameFriendRow>) {
        // An empty set is used while the client state has no value, so no row counts as seen.
        val seenInGameFriends = SupercellId.sharedServices.clientStateStore.value?.seenInGameFriends ?: setOf<String>()
        // Accumulates every account passed in during the fragment's life, including ones later
        // removed.
        sentScids += users.map { it.appAccount }
        val listHasProfiles = items ?: emptyList()
        // For example, adding the last remaining friend passes an empty list, and the previous
        // AddAllRow was built with allAdded true, so the new AddAllRow(0, true) shows the
        // all-added title. A first load with no friends finds items null and gets false, which
        // shows the none-to-add title.
        val listHasInviteAllButton = if (users.isNotEmpty()) true else listHasProfiles.filterIsInstance<AddAllRow>().
                firstOrNull()?.allAdded ?: false
        // Sorted by the localization collator on name, or on app account when there is no name,
        // with the app account breaking ties.
        val sorted = users.map { user ->
            if (user.appAccount in seenInGameFriends) user.copy(isSeen = true) else user
        }.sortedWith(compareBy<IngameFriendRow, String>(
                SupercellId.sharedServices.localization.collator) { it.name ?: it.appAccount }
                .thenBy { it.appAccount })
        // Order: an optional warning row, then the AddAllRow, then the friend rows.
        displayFriends(listOfNotNull<RoundedItem>(
                if (sorted.any { user -> user.isFacebookFriend } && SupercellId.remoteConfiguration.isEnabled(
                                RemoteConfiguration.SHOW_NOTIFICATION_FACEBOOK_WILL_BE_REMOVED)) FacebookWarningRow else null,
                AddAllRow(sorted.size, listHasInviteAllButton)
        ).toMutableList().apply {
            // Friend rows are separated by dividers, with none before the first one
            val separatedRows = sorted.map { listOf(dividerRow, it) }.flatten().toMutableList()
            // For example, rows A and B become [divider, A, divider, B], and dropping the first
            // element gives [A, divider, B]; an empty list stays empty.
            addAll(separatedRows.drop(1))
        })
    }

    /**
     * Called with the newly updated profile information.
     */
    override fun onProfileUpdated(profile: IdPublicProfile) {
        // Delegates so profile updates and relationship changes go through the same row edit.
        onRelationshipChanged(profile.scid, profile.relationship)
    }

    /**
     * A user's relationship status has changed - ie, a friend request has been received
     * @param scid the Supercell ID associated with the relationship
     * @param relationship the user's new identity relationship status with the logged-in user
     */
    override fun onRelationshipChanged(scid: String, relationship: IdRelationshipStatus) {
        // Does nothing until items is loaded.
        items?.run {
            // For Strangers or a received request, the row stays and gets the new relationship.
            // Any other status removes rows whose profile has this scid.
            if (relationship is IdRelationshipStatus.Strangers ||
                    relationship is IdRelationshipStatus.Acquaintance.RequestReceived) {
                rebuildList(this.mapNotNull { item ->
                    (item as? IngameFriendRow)?.let {
                        val profile = it.profile
                        if (profile != null && profile.scid == scid) {
                            it.copy(profile = profile.copy(relationship = relationship))
                        } else {
                            it
                        }
                    }
                })
            } else {
                rebuildList(this.mapNotNull { item -> (item as? IngameFriendRow)?.let { if (it.profile?.scid == scid) null else it } })
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // The synthetic view properties used below resolve against this layout.
        return inflater.inflate(R.layout.fragment_ingame_friends, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Runs before super so the accounts collected in sentScids are reported as seen while the
        // fragment is still attached.
        SupercellId.sharedServices.clientStateStore.reduce(ClientStateStore.Action.SawIngameFriends(sentScids))
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Counted on each resume, not only on first creation.
        SupercellId.sharedServices.analytics.trackView("In-game Friends")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Weak, so the pending name lookup does not keep a destroyed fragment alive.
        val fragmentRef = WeakReference(this)
        SupercellId.sharedServices.localization.gameLocalizedName { game ->
            val fragment = fragmentRef.get()
            if (fragment != null) {
                fragment.toolbar_title?.setLocalizedTextWithParams("account_invite_friends_ingame_title",
                        arrayOf("game" to game), null)
                fragment.toolbar_tabs.setTabText("account_invite_friends_ingame_title", "game" to game)
            }
        }
        // Same visibility rule as displayFriends, repeated because the views are new while items
        // may be kept from before.
        if (items == null) {
            friendsList.visibility = View.INVISIBLE
            progressBar.visibility = View.VISIBLE
        } else {
            friendsList.visibility = View.VISIBLE
            progressBar.visibility = View.INVISIBLE
        }
        friendsList.setHasFixedSize(true)
        friendsList.layoutManager = LinearLayoutManager(context)
        // Seeded with any kept items so a recreated view shows them without reloading.
        friendsList.adapter = FriendsAdapter(view.context, this, items ?: emptyList())
        // Registered on every view creation so relationship changes reach onRelationshipChanged.
        SupercellId.sharedServices.friendsStore.addListener(this)
        // Loads only when nothing is loaded yet, so returning to the fragment keeps the current
        // rows.
        if (items == null) {
            loadFriends()
        }
    }
}
