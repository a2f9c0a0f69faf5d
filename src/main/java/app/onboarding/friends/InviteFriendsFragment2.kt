/*
 * Runs the onboarding page where a player picks in-game friends to add, then sends approvals or
 * friend requests for the friends they picked. loadFriends fetches the friend store and keeps only
 * in-game friends who are not yet linked or requested, then hands the promise to friendsLoader.
 * Its callbacks build rows, and setFriendItems stores them, switches between spinner and list, and
 * pushes them to FriendsAdapter. selectedAppAccounts is the shared selection: row taps and the
 * select-all button change it and then call updateSelectionState, and the continue button reads
 * it. applyStickyHeaderScroll in the companion reshapes the select-all header as the list scrolls.
 */
package app.onboarding.friends

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.d_2
import donation.ClientStateStore
import app.account.ui.AsyncDiffer
import app.account.ui.DividerRow
import app.account.ui.ErrorRow
import app.account.ui.FragmentListPresenter
import app.account.ui.RoundedItem
import app.account.ui.RowAdapter
import app.account.ui.attachInsetUpdater
import app.account.ui.joinSuccess
import app.account.ui.mapFail
import app.account.ui.marginLayoutParams
import app.account.ui.runAfterLayout
import app.account.ui.shouldRoundBottomCorners
import app.account.ui.shouldRoundTopCorners
import app.account.ui.successUiWith
import app.account.ui.then
import app.account.ui.thenAsync
import app.account.ui.toDisplayCode
import app.icons.ShadowBitmapCache
import app.identity.IdPublicProfilePartial
import app.identity.IngameFriendInfo
import app.image2.setImageAsset
import app.image2.setImageSrc
import app.image2.setTextKeyWithFormatter
import app.image2.setTextKeyWithPairs
import app.shadow.setShadowPosition
import app.util.dp
import app.util.isLargeScreen
import app.util.resolved
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.view.Checkbox
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.lang.ref.WeakReference
import kotlin.math.min
import kotlin.math.roundToInt

class InviteFriendsFragment2 : BaseOnboardingFragment() {

    /**
     * One selectable friend in the list, keyed by appAccount; the other fields come straight from
     * an IngameFriendInfo in friendsLoader.
     */
    data class FriendRow(
        val appAccount: String,
        val username: String?,
        val realname: String?,
        val imageUrl: String?,
        val profile: IdPublicProfilePartial?,
        val seen: Boolean = false
    ) : RoundedItem {
        /**
         * Picks the first name present: profile name, then realname, then username. It is null
         * only when all three are null.
         */
        val displayName = profile?.name ?: realname ?: username
        /**
         * The username is shown as a second line only when it differs from the name shown. With
         * profile name "Bob" and username "Ann", playingName is "Ann"; with no profile name or
         * realname, displayName is "Ann" and playingName is null.
         */
        val playingName = if (displayName == username) null else username

        val layoutRes = R.layout.fragment_onboarding_friends_list_item_friend

        /**
         * The layout resource id doubles as the view type, so every FriendRow uses the same item
         * layout.
         */
        override val viewType: Int
            get() = layoutRes

        /**
         * Identity for list diffing is the app account alone, so a row whose names change still
         * counts as the same item.
         */
        override fun isSameItem(other: RoundedItem): Boolean =
            other is FriendRow && other.appAccount == appAccount

        /**
         * Two friend rows fall in the same group when both their shown name and their playing name
         * match.
         */
        override fun isSameGroup(other: RoundedItem): Boolean {
            if (other !is FriendRow) return false
            return displayName == other.displayName && playingName == other.playingName
        }
    }

    /**
     * Binds friend rows and the error row for the list, reading and changing the owning fragment's
     * selectedAppAccounts.
     */
    class FriendsAdapter(
            context: Context,
            fragment: InviteFriendsFragment2,
            items: List<RoundedItem>
    ) : FragmentListPresenter<InviteFriendsFragment2>(fragment, items) {
        /**
         * Held weakly so the adapter does not keep the Context alive.
         */
        private val contextRef: WeakReference<Context> = WeakReference(context)
        /**
         * Each load goes through the shared image cache and wraps the caller's callback in
         * ScaledIconCallback together with the weak context.
         */
        private val iconLoader = d_2 { identifier: String, callback: (BitmapDrawable) -> Unit ->
            SupercellId.sharedServices.imageCache.load(identifier, ScaledIconCallback(contextRef, callback))
        }

        /**
         * Rebinds every part of the row from item and the fragment's current selection, because a
         * recycled holder still carries the previous row's listeners and state.
         */
        override fun bindItem(holder: RowAdapter.RowViewHolder, position: Int, item: RoundedItem) {
            val view = holder.containerView
            when (item) {
                is FriendRow -> {
                    // Corner rounding depends on neighbouring entries, so it is computed from the
                    // adapter's whole items list at this position.
                    val shouldRoundTop = shouldRoundTopCorners(items, position)
                    val shouldRoundBottom = shouldRoundBottomCorners(items, position)

                    // Update background and padding.
                    view.findViewById<LinearLayout>(R.id.friend_container)?.let {
                        // A row rounded on both ends stands alone and gets the full border and
                        // default shadow. The other three branches pick top, bottom or middle
                        // pieces so consecutive rows join into one card.
                        if (shouldRoundTop && shouldRoundBottom) {
                            it.setBackgroundResource(R.drawable.border_container_pressable)
                            it.setShadowPosition()
                        } else if (shouldRoundTop) {
                            it.setBackgroundResource(R.drawable.border_container_top_pressable)
                            it.setShadowPosition(position = ShadowBitmapCache.ShadowPosition.TOP)
                        } else if (shouldRoundBottom) {
                            it.setBackgroundResource(R.drawable.border_container_bottom_pressable)
                            it.setShadowPosition(position = ShadowBitmapCache.ShadowPosition.BOTTOM)
                        } else {
                            it.setBackgroundResource(R.drawable.border_container_middle_pressable)
                            it.setShadowPosition(position = ShadowBitmapCache.ShadowPosition.MIDDLE)
                        }

                        // Margins are cleared so that joined rows touch without gaps.
                        it.marginLayoutParams?.topMargin = 0
                        it.marginLayoutParams?.bottomMargin = 0
                    }

                    // A row with a profile shows the profile's image asset; otherwise it falls
                    // back to the raw imageUrl, which may be null.
                    if (item.profile != null) {
                        view.findViewById<ImageView>(R.id.friend_image_view).setImageAsset(item.profile.image)
                    } else {
                        view.findViewById<ImageView>(R.id.friend_image_view).setImageSrc(item.imageUrl)
                    }

                    view.findViewById<TextView>(R.id.friend_name_label).apply {
                        text = item.displayName ?: item.profile?.scid?.toDisplayCode() ?: item.appAccount

                        view.findViewById<TextView>(R.id.friend_name_label)
                                .setTextColor(ContextCompat.getColor(view.context, if (item.displayName != null) R.color.black else R.color.gray40))
                    }
                    // The checkbox is set from selectedAppAccounts on every bind, so the set, not
                    // the view, is the source of truth.
                    view.findViewById<Checkbox>(R.id.select_friend).updateChecked(fragment.selectedAppAccounts.contains(item.appAccount), false, false)

                    // A tap anywhere on the row flips the checkbox. The new checked state is then
                    // copied into selectedAppAccounts, and analytics gets 1 for a selection or 0
                    // for a deselection.
                    view.findViewById<LinearLayout>(R.id.friend_container).setOnClickListener {
                        view.findViewById<Checkbox>(R.id.select_friend).toggle()
                        // The captured item is the one bound at this time; rebinding replaces the
                        // listener, so a recycled view never edits the wrong account.
                        val renderedAppAccount = item.appAccount
                        val newSelection: Boolean = view.findViewById<Checkbox>(R.id.select_friend).isChecked
                        SupercellId.sharedServices.analytics.trackEvent("Onboarding Add Friends", "click", "Friend", if (newSelection) 1L else 0L)
                        if (newSelection) {
                            fragment.selectedAppAccounts.add(renderedAppAccount)
                        } else {
                            fragment.selectedAppAccounts.remove(renderedAppAccount)
                        }
                        // Refreshes the counter and button labels after each tap.
                        fragment.updateSelectionState()
                    }

                    // Re-reads the selection for this row when the holder's update listener fires,
                    // for example after select all changes the set.
                    holder.updateListener = { _, _ ->
                        view.findViewById<Checkbox>(R.id.select_friend).setChecked(fragment.selectedAppAccounts.contains(item.appAccount))
                    }

                    // Update the playing name label. Hide if no friend name was overridden.
                    if (item.playingName != null) {
                        // The icon callback may arrive after the row was recycled or dropped, so
                        // it holds the holder only weakly.
                        val callbackRef = WeakReference(holder)

                        // Requests the current game's app icon, built from the game name, to
                        // decorate the playing-name label.
                        iconLoader.n("AppIcon_" + SupercellId.sharedServices.gameInfo.game + ".png") { logo: BitmapDrawable ->
                            val callbackTarget = callbackRef.get() ?: return@n
                            // If the holder has since been bound to another row, the icon is not
                            // applied, so it never lands on the wrong friend.
                            val rowItem = callbackTarget.row
                            if (rowItem != item) {
                                // callback refers to old model item
                                return@n
                            }

                            val labelView = view.findViewById<TextView>(R.id.friend_playing_name_label)
                            // Waits for layout before touching the label's compound drawables.
                            labelView.runAfterLayout {
                                // Index 2 is the right-hand compound drawable. If one is already
                                // set, the icon is not added again on later binds.
                                val currentIcon = labelView.compoundDrawables[2] != null
                                if (currentIcon) {
                                    return@runAfterLayout
                                }

                                labelView.setCompoundDrawables(null, null, logo, null)
                            }
                        }

                        // The label text is set at once, while the icon is added later when its
                        // load returns.
                        view.findViewById<TextView>(R.id.friend_playing_name_label).text = item.playingName
                        view.findViewById<TextView>(R.id.friend_playing_name_label).visibility = View.VISIBLE
                    } else {
                        view.findViewById<TextView>(R.id.friend_playing_name_label).visibility = View.GONE
                    }
                }
                is ErrorRow -> {
                    // Retry sets items back to null, which shows the spinner, and then starts a
                    // new load.
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setOnClickListener {
                        fragment.setFriendItems(null)
                        fragment.loadFriends()
                    }
                }
            }
        }
    }

    /**
     * Selected friends keyed by appAccount. As a fragment field it outlives the fragment's view,
     * and it is never pruned when the list reloads.
     */
    private val selectedAppAccounts = mutableSetOf<String>()

    /**
     * null means nothing has loaded yet and the spinner is shown. Only setFriendItems assigns this
     * field.
     */
    private var items: List<RoundedItem>? = null

    /**
     * Turns a loaded friend list into rows, or a failure into one ErrorRow, and passes either to
     * setFriendItems.
     */
    private val friendsLoader = AsyncDiffer<List<IngameFriendInfo>>(
            onSuccess = { friends ->
                val rows: List<FriendRow> = friends.map {
                    // seen is left at its default of false.
                    FriendRow(
                            it.appAccount,
                            it.username,
                            it.realname,
                            it.imageUrl,
                            it.profile
                    )
                }

                SupercellId.sharedServices.clientState.update(ClientStateStore.Action.SawIngameFriends(rows.map { it.appAccount }))

                // Sort the entries
                val sortedRows = rows.sortedWith(NullSafeNameComparator(SupercellId.sharedServices.gameInfo.collator))
                        .sortedWith(FriendNameComparator)

                val items: List<RoundedItem> = sortedRows
                        .withIndex()
                        .flatMap { (index, row) ->
                            (if (index == 0) listOf(row) else listOf(dividerItem, row))
                        }
                setFriendItems(items)
            },
            onError = { e ->
                setFriendItems(listOf(ErrorRow(NormalizedError.fromException(e))))
            }
    )

    /**
     * Lazy so that resources is read only on first use in applyStickyHeaderScroll, after the
     * fragment is attached.
     */
    private val isLargeScreen by lazy {
        resources.isLargeScreen
    }
    private val horizontalPadding by lazy {
        resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)
    }
    private val maxWidth by lazy {
        // The widest the select-all header may get on large screens once fully expanded.
        resources.getDimensionPixelSize(R.dimen.onboarding_friends_max_width)
    }
    /**
     * Written only on the large-screen path of applyStickyHeaderScroll; it starts as true.
     */
    private var atStickyEnd = true

    /**
     * One instance is shared by every gap in the list. friendsLoader's lambda reads it only when
     * it runs, after construction.
     */
    private val dividerItem = DividerRow(R.layout.fragment_onboarding_friends_list_item_divider)

    /**
     * Loads the friend store first, then asks the social client for details on only those in-game
     * friends who still need an action.
     */
    private fun loadFriends() {
        val promise = thenAsync(
                SupercellId.sharedServices.friendsStore.getFriends()
        ) { friendList ->
            val ingameFriends = SupercellId.ingameFriends
            // scids of existing friends and of invites already sent, used to drop people who are
            // already linked or pending.
            val friends = friendList.friends.map { it.scid }.toSet()
            val sentInvites = friendList.sentInvites.map { it.scid }.toSet()
            // App accounts that already have a sent in-game request for this game's app.
            val requestedApps =
                friendList.sentInGameFriendRequests
                    .filter { it.app == SupercellId.sharedServices.gameInfo.app }
                    .map { it.appAccount }
                    .toSet()
            // Keeps a friend with no supercellId unless their app account was already requested. A
            // friend with a supercellId is kept only if that id is neither a friend nor invited
            // and the app account was not requested.
            SupercellId.sharedServices.socialClient.getIngameFriends(
                ingameFriends.filter {
                    (it.supercellId == null || (!friends.contains(it.supercellId) && !sentInvites.contains(it.supercellId))) &&
                            !requestedApps.contains(it.appAccount)
                })
        }
        // The result arrives through friendsLoader's onSuccess or onError.
        friendsLoader.load(promise)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_invite_friends_page, container, false)
    }

    /**
     * Wires the buttons, list, sticky header and title, then starts a fresh load each time the
     * view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<WidthAdjustingMultilineButton>(R.id.profile_continue_button)?.setOnClickListener {
            // Only rows still in the loaded list count, so selections for accounts no longer
            // listed are not sent.
            val selectedFriends = items?.filterIsInstance<FriendRow>()?.filter {
                selectedAppAccounts.contains(it.appAccount)
            }
            if (selectedFriends.isNullOrEmpty()) {
                // Skip
                SupercellId.sharedServices.analytics.trackEvent("Onboarding Add Friends", "click", "Skip")
            } else {
                SupercellId.sharedServices.analytics.trackEvent("Onboarding Add Friends", "click", "Confirm")

                // Friends with a profile are split by relationship: those whose request the player
                // has received go to approvals, the rest to additions. Friends without a profile
                // go to rows and are handled by app account.
                val groupedFriends = selectedFriends
                        .filter { it.profile != null }
                        .groupBy { it.profile?.relationship is IdRelationshipStatus.Acquaintance.RequestReceived }
                val approvals = groupedFriends[true]
                val additions = groupedFriends[false]
                val rows = selectedFriends.filter { it.profile == null }

                // Every branch produces a map from appAccount to error; an empty map stands for a
                // group with nothing to send.
                val approvalPromise = if (approvals != null) mapFail(
                        then(SupercellId.sharedServices.friendsStore.approveAll(approvals.mapNotNull { it.profile?.scid })) { responses ->
                            // Cross reference results to AppAccount keys.
                            val scidMap = approvals.associate { it.profile?.scid to it.appAccount }
                            // Keeps only the per-scid results that carry an error. Each is
                            // translated back to its appAccount through scidMap, and scids missing
                            // from the map are dropped.
                            responses.filterValues { it.error != null }
                                    // Map exceptions to appAccount keys, ignore unknown friends.
                                    .mapValues { (_, result) -> result.error!! }
                                    .mapNotNull { (scid, error) ->
                                        val appAccount = scidMap[scid]

                                        if (appAccount == null) {
                                            null
                                        } else {
                                            (appAccount to error)
                                        }
                                    }.toMap()
                        },
                        onFail = { error: Exception ->
                            // Insert error map for failures.
                            approvals.associate { it.appAccount to error }
                        }
                ) else resolved(mapOf<String, Exception>())

                // checkFriends gets the additions' scids and the profile-less rows' app accounts
                // together in one call.
                val additionsPromise = if (additions != null || rows.isNotEmpty()) {
                    val resultsPromise = SupercellId.sharedServices.friendsStore.checkFriends(
                            additions?.mapNotNull { it.profile?.scid }.orEmpty(),
                            rows.map { it.appAccount }, null
                    )

                    mapFail(
                            then(resultsPromise) { (requestResults, verifyResults) ->
                                // Cross reference results to AppAccount keys.
                                val scidMap = additions?.associate { it.profile?.scid to it.appAccount }.orEmpty()

                                // Request results come keyed by scid and verify results by app
                                // account, so only the request errors need translating.
                                val requestExceptions = requestResults
                                        .filterValues { it.error != null }.mapValues { (_, result) ->
                                            result.error!!
                                        }

                                val verifyExceptions = verifyResults
                                        .filterValues { it.error != null }.mapValues { (_, result) ->
                                            result.error!!
                                        }

                                val requestErrors = requestExceptions.mapNotNull { (scid, error) ->
                                    val appAccount = scidMap[scid]

                                    if (appAccount == null) {
                                        null
                                    } else {
                                        (appAccount to error)
                                    }
                                }.toMap()

                                // If both maps held the same app account, the verify error would
                                // win.
                                requestErrors + verifyExceptions
                            },
                            onFail = { error: Exception ->
                                // Insert error map for failures.
                                additions?.associate { it.appAccount to error }.orEmpty() +
                                        rows.associate { it.appAccount to error }
                            }
                    )
                } else resolved(mapOf<String, Exception>())

                // The block passed to successUiWith ignores both error maps and only requests the
                // friends list again.
                joinSuccess(approvalPromise, additionsPromise).successUiWith(this) { _, _ ->
                    SupercellId.sharedServices.friendsStore.getFriends()
                }
            }
            // Runs for both skip and confirm, without waiting for the requests above.
            onboardingFlow?.showNextPage()
        }

        // Matches the spinner and list visibility to whether items already loaded, mirroring
        // setFriendItems for a newly created view.
        if (items == null) {
            view.findViewById<View>(R.id.sticky_header_container).visibility = View.INVISIBLE
            view.findViewById<RecyclerView>(R.id.friends_list).visibility = View.INVISIBLE
            view.findViewById<View>(R.id.progress_bar).visibility = View.VISIBLE
        } else {
            view.findViewById<View>(R.id.sticky_header_container).visibility = View.VISIBLE
            view.findViewById<RecyclerView>(R.id.friends_list).visibility = View.VISIBLE
            view.findViewById<View>(R.id.progress_bar).visibility = View.INVISIBLE
        }

        // Configure recycler list and adapter
        view.findViewById<RecyclerView>(R.id.friends_list).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@InviteFriendsFragment2.context)
            // A recreated view starts the adapter with the items already held, or with an empty
            // list before the first load.
            adapter = FriendsAdapter(view.context, this@InviteFriendsFragment2, items ?: listOf())
        }

        // Pin sticky header
        val stickyHeaderView = view.findViewById<View>(R.id.sticky_header_container)
        val headerContainerView = view.findViewById<View>(R.id.friends_header_container)
        val endSystemInsetGuide = view.findViewById<FrameLayout>(R.id.end_system_inset_guide)
        // Read from the sticky header's resources; it is the same dimension as the lazy
        // horizontalPadding.
        val containerHorizontalPadding = stickyHeaderView.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)
        stickyHeaderView.addOnLayoutChangeListener(
            SelectAllOffsetListener(
                headerContainerView, containerHorizontalPadding, this
            )
        )

        // The background object is kept, so the scroll and inset listeners can change its corner
        // radius later.
        val containerBackground = RoundedRectBackground(headerContainerView.context).also {
            val cornerRadius = 12.dp.toFloat()
            it.cornerRadius = cornerRadius
        }

        headerContainerView.background = containerBackground

        headerContainerView.setShadowPosition()

        view.findViewById<RecyclerView>(R.id.friends_list)
            .addOnScrollListener(
                StickyHeaderScrollListener(
                    stickyHeaderView, headerContainerView, endSystemInsetGuide, containerBackground, this
                )
            )

        // The insets listener may outlive the fragment, so it gets only a weak reference.
        val selfRef = WeakReference(this)
        stickyHeaderView.attachInsetUpdater(StickyHeaderInsetsListener(selfRef, containerBackground))

        // Loads again even when items already exist; setFriendItems replaces them when the load
        // finishes.
        loadFriends()
        updateSelectionState()

        view.findViewById<WidthAdjustingMultilineButton>(R.id.all_friends_button).setOnClickListener {
            // If every listed account is already selected, the whole set is cleared, including
            // accounts not in the list. Otherwise all listed accounts are added.
            val allAccounts = items?.filterIsInstance<FriendRow>()?.map { it.appAccount }
            val allSelected = allAccounts?.all { selectedAppAccounts.contains(it) } ?: false
            if (allSelected) {
                SupercellId.sharedServices.analytics.trackEvent("Onboarding Add Friends", "click", "Deselect all")
                selectedAppAccounts.clear()
            } else {
                SupercellId.sharedServices.analytics.trackEvent("Onboarding Add Friends", "click", "Select all")
                selectedAppAccounts.addAll(allAccounts ?: listOf())
            }
            (view.findViewById<RecyclerView>(R.id.friends_list)?.adapter as? FriendsAdapter)?.let {
                it.changes.notifyObservers()
            }
            updateSelectionState()
        }

        val selfWeakRef = WeakReference(this)
        // The localized game name can arrive after the fragment is gone, so the callback holds it
        // weakly and reads view with a null check.
        SupercellId.sharedServices.assets.gameLocalizedName { gameName ->
            val instance = selfWeakRef.get() ?: return@gameLocalizedName
            instance.view?.findViewById<TextView>(R.id.friends_title_view)?.let {
                it.setTextKeyWithPairs("onboarding_invite_friends_title", arrayOf("game" to gameName), null)
            }
        }
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView("Onboarding Add Friends")
    }

    /**
     * Counts selected accounts among the loaded friend rows. With 5 friends and 2 selected, it
     * shows "2/5", offers select all, and labels the continue button confirm; with 0 selected, the
     * button reads skip.
     */
    private fun updateSelectionState() {
        val allSelected = items?.mapNotNull { (it as? FriendRow)?.appAccount }?.let {
            if (it.isEmpty()) 0 else it.count { nick -> selectedAppAccounts.contains(nick) }
        } ?: 0
        val allLoaded = items?.mapNotNull { (it as? FriendRow)?.appAccount }?.size ?: 0
        // true when every loaded friend is selected, which picks the deselect-all label.
        val allCount = allSelected == allLoaded

        view?.findViewById<TextView>(R.id.friends_selected_text_view)?.let {
            it.setTextKeyWithPairs("onboarding_invite_friends_selected", arrayOf("count" to "$allSelected/$allLoaded"), null)
        }
        view?.findViewById<WidthAdjustingMultilineButton>(R.id.all_friends_button)?.setTextKeyWithFormatter(if (allCount) "onboarding_invite_friends_deselect_all" else "onboarding_invite_friends_select_all", null)
        view?.findViewById<WidthAdjustingMultilineButton>(R.id.profile_continue_button)?.setTextKeyWithFormatter(if (allSelected == 0) "onboarding_skip" else "onboarding_confirm", null)
    }

    /**
     * Stores items first, so updateSelectionState counts the new list, and only then hands it to
     * the adapter.
     */
    private fun setFriendItems(items: List<RoundedItem>?) {
        this.items = items

        if (items == null) {
            view?.findViewById<View>(R.id.sticky_header_container)?.visibility = View.INVISIBLE
            view?.findViewById<RecyclerView>(R.id.friends_list)?.visibility = View.INVISIBLE
            view?.findViewById<View>(R.id.progress_bar)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<View>(R.id.sticky_header_container)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.friends_list)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.progress_bar)?.visibility = View.INVISIBLE
        }

        updateSelectionState()

        (view?.findViewById<RecyclerView>(R.id.friends_list)?.adapter as? FriendsAdapter)?.submitList(items)
    }

    companion object {

        /**
         * Moves the sticky header with the list scroll and morphs the select all background
         * (corner radius, horizontal margins and, on large screens, width) accordingly.
         */
        fun applyStickyHeaderScroll(
                self: InviteFriendsFragment2,
                stickyHeaderView: View,
                headerContainerView: View,
                endSystemInsetGuide: View?,
                containerBackground: RoundedRectBackground,
                scrollY: Int,
                stickyEndOffset: Int
        ) {
            val naturalYOffset = headerContainerView.top

            val targetOffsetY: Int

            // Progress of the sticky header transition, from 0 to 1.
            var transitionProgress: Float

            // Clamped to at least 1, so the division below never divides by zero when the header
            // sits at the top.
            val stickyHeaderSafeHeight = maxOf(naturalYOffset, 1)
            // Large screens follow a mode that depends on atStickyEnd; smaller screens scale
            // progress straight from the scroll distance.
            if (self.isLargeScreen) {
                val viewHeight = stickyHeaderView.height

                // At the sticky end the header moves with the scroll, up to its own height.
                targetOffsetY = if (self.atStickyEnd) {
                    min(scrollY, viewHeight)
                } else {
                    // Otherwise the offset aims at stickyEndOffset relative to the current
                    // translation. It is clamped first to at least naturalYOffset, then to at most
                    // the view height, and never exceeds scrollY.
                    val targetOffset = stickyEndOffset - stickyHeaderView.translationY.roundToInt()

                    min(scrollY, when {
                        targetOffset < naturalYOffset -> {
                            naturalYOffset
                        }
                        targetOffset > viewHeight -> viewHeight
                        else -> targetOffset
                    })
                }

                // At the sticky end the progress jumps: 0 once the scroll passes the container's
                // bottom, else 1. Away from it, the progress falls linearly over the container's
                // height after naturalYOffset.
                transitionProgress = if (self.atStickyEnd) {
                    if (scrollY > headerContainerView.bottom) {
                        0F
                    } else {
                        1F
                    }
                } else {
                    (1F - ((scrollY - naturalYOffset).toFloat() / headerContainerView.height)).coerceIn(0F, 1F)
                }

                // The sticky-end mode holds only while the header is fully expanded.
                self.atStickyEnd = transitionProgress == 1F
            } else {
                // Example: with the container's top at 200 px and scrollY 50, the offset is 50 and
                // the progress 1 − 50/200 = 0.75; at scrollY 300 the offset stops at 200 and the
                // progress is 0.
                targetOffsetY = min(scrollY, naturalYOffset)
                transitionProgress = 1F - (targetOffsetY.toFloat() / stickyHeaderSafeHeight)
                transitionProgress = transitionProgress.coerceIn(0F, 1F)
            }

            // Corners shrink with the progress, for example 12dp × 0.75 = 9dp.
            containerBackground.cornerRadius = (12.dp * transitionProgress)

            val horizontalInset = (endSystemInsetGuide?.width ?: 0)
            // The system inset guide sits at the end side, so its width goes to the left margin in
            // right-to-left layouts and to the right margin otherwise.
            val (leftInset, rightInset) = if (headerContainerView.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                horizontalInset to 0
            } else {
                0 to horizontalInset
            }

            // Margins shrink to 0 as the progress reaches 0, so the header spreads edge to edge.
            val horizontalPaddingRad = (self.horizontalPadding + leftInset) * transitionProgress
            val horizontalPaddingRend = (self.horizontalPadding + rightInset) * transitionProgress
            if (self.isLargeScreen) {
                val marginParams = headerContainerView.layoutParams as? ConstraintLayout.LayoutParams
                marginParams?.also {
                    it.leftMargin = horizontalPaddingRad.roundToInt()
                    it.rightMargin = horizontalPaddingRend.roundToInt()

                    val viewWidth = stickyHeaderView.width
                    // On large screens the maximum width moves from the sticky header's own width
                    // at progress 0 to maxWidth at progress 1. For example, with a width of 1000
                    // and maxWidth 600, progress 0.5 gives 800.
                    val maxWidth = self.maxWidth - viewWidth
                    val targetWidth = viewWidth + (maxWidth * transitionProgress)
                    it.matchConstraintMaxWidth = targetWidth.roundToInt()

                    // The params are assigned back so the new margins and width take effect.
                    headerContainerView.layoutParams = it
                }
            } else {
                val marginParams = headerContainerView.marginLayoutParams
                marginParams?.also {
                    it.leftMargin = horizontalPaddingRad.roundToInt()
                    it.rightMargin = horizontalPaddingRend.roundToInt()

                    headerContainerView.layoutParams = it
                }
            }

            // A negative translation lifts the header by the computed offset.
            stickyHeaderView.translationY = -targetOffsetY.toFloat()
        }
    }
}
