/*
 * Shows an in-game list of friends whose presence system is in an allowed set of games, and lets
 * the user invite one friend or all of them, or open a friend's public profile. Friend updates
 * reach `friendsStateListener`, which filters the friends and fetches their profiles only when the
 * set of friends changes. The result passes through the `friendsObserver` differ into
 * `setFriends`, which switches between the loading spinner and the list, submits rows to
 * `InviteListAdapter` and refreshes the invite-all row's count. The listener is registered in
 * `onViewCreated` and removed in `onDestroyView`. A timer refreshes friends only while the
 * fragment is resumed, and `sendInvites` splits the invites into chunks and dismisses the screen.
 */
package com.sellerex.id.ui.ingame.invite

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.h_2
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ui.AsyncDiffer
import app.account.ui.Either
import app.account.ui.ErrorRow
import app.account.ui.FragmentListPresenter
import app.account.ui.RoundedItem
import app.account.ui.RowAdapter
import app.account.ui.SupercellIdFormatter
import app.account.ui.ViewUtils
import app.account.ui.mapFail
import app.account.ui.shouldRoundBottomCorners
import app.account.ui.shouldRoundTopCorners
import app.account.ui.subscribe
import app.account.ui.then
import app.dialog.AnimatedFragment
import app.dialog.FeatureCheck
import app.dialog.HeadNoneFragment
import app.dialog.LandscapeCloseButtonFragment
import app.dialog.NavigationCloseFragment
import app.identity.FriendInfo
import app.identity.Friends
import app.identity.IdPublicProfile
import app.image2.setImageAsset
import app.image2.setSrcKey
import app.image2.setTextKeyWithPairs
import app.image2.textViewKeys
import app.settings.applyContainerBackground
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.ingame.addfriends.IngameAddFriendsFragment
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.RemoteConfigKey
import com.sellerex.id.view.WidthAdjustingMultilineButton
import ingame.invite.list.FailedInviteReporter
import ingame.invite.list.FriendRow
import ingame.invite.list.GameNicknameComparator
import ingame.invite.list.InviteAllItem
import ingame.invite.list.NullSafeNicknameComparator
import ingame.invite.list.UnresolvedInviteReporter
import ingame.invite.list.flattenInviteItems
import account.FriendInviteSender
import account.MapListFlattener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import app.util.dp
import util.mainActivity
import util.toEither
import java.util.Observable
import java.util.Timer
import java.util.TimerTask
import kotlin.math.absoluteValue
import kotlin.math.ceil
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.roundToInt

class IngameInviteToPlayFragment : BaseFragment() {
    /**
     * Back stack entry that fixes this screen's layout. Its only parcelled state is `type`, which
     * `sendInvites` passes to `FriendInviteSender`.
     */
    data class BackStackEntry(val type: String) : BackStack.Entry(), KParcelable {
        val keepsInBackStack: Boolean = true
        override fun getHeadClass(mainActivity: MainActivity): Class<out BaseFragment> {
            return if (FeatureCheck.isFeatureEnabled(mainActivity, "mainActivity", "mainActivity.resources")) {
                HeadNoneFragment::class.java
            } else {
                InviteHeadFragment::class.java
            }
        }

        /**
         * Example with 1dp = 1px, parentBounds 1000, navigationSize 100 and headSize 60: max(420,
         * 556) = 556, so offset = 444. That is not under 100, so 444 is returned.
         */
        override fun getHeadOffset(
            mainActivity: MainActivity,
            parentBounds: Int,
            headSize: Int,
            navigationSize: Int
        ): Int {
            // the head gets the remaining space, or none when that is under 40dp
            val offset = parentBounds - max(320.dp + navigationSize, parentBounds * 0.556f).roundToInt()
            return if (offset < 40.dp.roundToInt() + headSize) 0 else offset
        }

        /**
         * The body is pushed down by 30% of the parent only when at least 460dp remain after the
         * head and navigation. For example, with 1dp = 1px, 1000 − 100 − 100 = 800 gives an offset
         * of 300, while 1000 − 300 − 300 = 400 gives 0.
         */
        override fun getBodyOffset(mainActivity: MainActivity, parentBounds: Int, headSize: Int, navigationSize: Int): Int {
            val shiftSpace = parentBounds - headSize - navigationSize
            return if (shiftSpace < 460.dp.roundToInt()) {
                0
            } else {
                (parentBounds * .3f).roundToInt()
            }
        }

        override fun getSidebarWidth(mainActivity: MainActivity, totalWidth: Int, bodyWidth: Int, headWidth: Int): Int {
            return 0
        }

        /**
         * The sidebar is always 0 wide here, so the width is the body plus a fixed 68dp.
         */
        override fun computeWidth(mainActivity: MainActivity, totalWidth: Int, bodyWidth: Int, sidebarWidth: Int): Int {
            return 68.dp.roundToInt() + bodyWidth
        }

        override val fragmentClass: Class<out BaseFragment> = IngameInviteToPlayFragment::class.java

        override fun getNavigationClass(activity: MainActivity): Class<out AnimatedFragment> {
            return if (FeatureCheck.isFeatureEnabled(activity, "mainActivity", "mainActivity.resources")) {
                LandscapeCloseButtonFragment::class.java
            } else {
                NavigationCloseFragment::class.java
            }
        }

        override fun usesSlideAnimation() = false
        override fun canLeave(mainActivity: MainActivity) = false

        override fun describeContents() = 0
        /**
         * Only `type` is written, and the Parcel constructor below reads it back in the same
         * order. A null string read there throws at the `!!`.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(type)
        }

        constructor(parcel: Parcel) : this(parcel.readString()!!)

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(parcel: Parcel) = BackStackEntry(parcel)
                override fun newArray(size: Int) = arrayOfNulls<BackStackEntry>(size)
            }
        }
    }

    /**
     * Head shown above the list when the feature check fails. Its title and separator are assigned
     * to `targetViews` before `super.onViewCreated`, so the list is already set when the base
     * implementation runs.
     */
    class InviteHeadFragment : AnimatedFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            return inflater.inflate(R.layout.fragment_ingame_invite_to_play_head, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            targetViews = listOf(
                requireView().findViewById<TextView>(R.id.ingame_head_title_text_view),
                requireView().findViewById<View>(R.id.ingame_head_separator)
            )

            super.onViewCreated(view, savedInstanceState)
        }
    }

    private val gameId = SupercellId.sharedServices.info.game
    /**
     * Own game plus any configured cross-game ids; a missing config list counts as empty and
     * duplicates collapse in the set. It is lazy, so the config is first read on the first friend
     * update.
     */
    private val crossGameInviteGames = lazy {
        (listOf(gameId) + SupercellId.remoteConfiguration.getStringList(RemoteConfigKey.CROSS_GAME_INVITE_TO_PLAY_GAMES).orEmpty()).toSet()
    }
    /**
     * True only when the configured list contains this game's id. A missing list gives false.
     */
    private val showFriendsRanking = lazy {
        SupercellId.remoteConfiguration.getStringList(RemoteConfigKey.SHOW_GAME_FRIENDS_RANKING)?.any { it == gameId } ?: false
    }

    /**
     * Runs on every friends-manager result. The badge update at the bottom also runs for errors
     * and null, where the invite count falls back to 0.
     */
    private val friendsStateListener = { result: Either<Friends, NormalizedError>? ->
        when (result) {
            is Either.Left -> {
                // Friends with no presence or no system give null here, and `== true` drops them.
                val friends = result.value.friends
                    .filter { friend ->
                        friend.presence?.system?.let { it in crossGameInviteGames.value } == true
                    }
                val currentFriends = friendItems?.filterIsInstance<FriendRow>()
                // Profiles are refetched only when the set of ids differs. For example, current
                // rows {A,B} against friends {B,A} do nothing, while {A,B,C} refetches. When no
                // rows exist yet (null), any result counts as different.
                if (friends.map { it.scid }.toSet() != currentFriends?.map { it.friendTag }?.toSet()) {
                    // With nothing shown yet, rows without profile data (no game nickname or
                    // score) appear at once while profiles load.
                    if (currentFriends.isNullOrEmpty()) {
                        setFriends(flattenInviteItems(buildInviteItems(this, friends, emptyList())))
                    }
                    // The chained profile request is handed to the differ, whose callback ends in
                    // `setFriends`.
                    friendsObserver.update(
                        SupercellId.sharedServices.social.getProfiles(friends)
                            .then(InviteProfilesAction(this, friends))
                            .mapFail(InviteErrorFallback(this, friends))
                    )
                }
            }

            is Either.Right -> friendsObserver.update(toEither(result))
            null -> friendsObserver.update(toEither(null))
        }

        val numberReceivedInvites = result?.left?.receivedInvites?.size ?: 0
        view?.findViewById<ImageView>(R.id.addFriendsButtonPlusSign)?.isVisible = numberReceivedInvites <= 0
        view?.findViewById<TextView>(R.id.addFriendsButtonNotification)?.isVisible = numberReceivedInvites > 0
        view?.findViewById<TextView>(R.id.addFriendsButtonNotification)?.text = numberReceivedInvites.toString()
    }

    /**
     * Number of `FriendRow` items from the last `setFriends` call. The invite-all row reads it for
     * its label and button state.
     */
    private var onlineFriendCount: Int = 0

    /**
     * Maps each result to list content: success becomes flattened rows, an error becomes a single
     * `ErrorRow`, and null becomes the loading state. Exceptions go to the handler below, which
     * discards them.
     */
    private val friendsObserver: AsyncDiffer<Either<List<FriendRow>, NormalizedError>?> = AsyncDiffer<Either<List<FriendRow>, NormalizedError>?>({
        when (it) {
            is Either.Left -> setFriends(flattenInviteItems(it.value))
            is Either.Right -> setFriends(listOf(ErrorRow(it.value)))
            null -> setFriends(null)
        }
    }, ExceptionIgnoringHandler)

    object ExceptionIgnoringHandler : (Exception) -> Unit {
        override fun invoke(p1: Exception) {
        }
    }

    override val recyclerView: RecyclerView?
        get() = view?.findViewById(R.id.friendsList)

    override val animatedView: View?
        get() = view?.findViewById<RelativeLayout>(R.id.toolbar_wrapper)

    override val collapseRange: Float = 20.dp

    override val alphaViews: List<View>
        get() = listOfNotNull(
            view?.findViewById<View>(R.id.toolbar_background),
            view?.findViewById<View>(R.id.toolbar_shadow)
        )

    /**
     * Last list passed to `setFriends`; null means loading. It lives on the fragment, so
     * `onViewCreated` can re-apply it to a new view.
     */
    private var friendItems: List<RoundedItem>? = null

    /**
     * Null shows the spinner and hides the list with INVISIBLE, which keeps its layout space. Any
     * list, even an empty one, shows the list instead.
     */
    private fun setFriends(friends: List<RoundedItem>?) {
        friendItems = friends
        if (friends == null) {
            view?.findViewById<RecyclerView>(R.id.friendsList)?.visibility = View.INVISIBLE
            view?.findViewById<View>(R.id.progressBar)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<RecyclerView>(R.id.friendsList)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.progressBar)?.visibility = View.INVISIBLE
        }
        ((view?.findViewById<RecyclerView>(R.id.friendsList)?.adapter) as? InviteListAdapter)?.submitList(friends)

        // Count the friend rows shown in the list
        val onlineFriendCount = friendItems.orEmpty().count { it is FriendRow }
        // The field is updated before notifying, so observers read the new count. Going from
        // loading (0) to 3 rows notifies, while 3 to 3 does not.
        if (this.onlineFriendCount != onlineFriendCount) {
            this.onlineFriendCount = onlineFriendCount
            ((view?.findViewById<RecyclerView>(R.id.friendsList)?.adapter) as? InviteListAdapter)?.changes?.notifyObservers()
        }
    }

    /**
     * Binds three row types: friend rows, the invite-all row and an error row with retry.
     */
    class InviteListAdapter(fragment: IngameInviteToPlayFragment, items: List<RoundedItem>) : FragmentListPresenter<IngameInviteToPlayFragment>(fragment, items) {
        /**
         * Pair of (digit count, pixel width) from the last score-width measurement. It starts as
         * (0, 0).
         */
        var cachedScoreWidth: Pair<Int, Int> = 0 to 0

        override fun bindItem(holder: RowAdapter.RowViewHolder, position: Int, item: RoundedItem) {
            holder.containerView.run {
                when (item) {
                    is FriendRow -> {
                        // Corner rounding depends on this row's neighbours in `items`.
                        applyContainerBackground(
                            findViewById<LinearLayout>(R.id.friendContainer),
                            shouldRoundTopCorners(items, position),
                            shouldRoundBottomCorners(items, position),
                            0,
                            0
                        )

                        setImageAsset(findViewById<ImageView>(R.id.friendImageView), item.friendAvatar)
                        // Falls back to the tag's display code, drawn in gray, when the friend has
                        // no nickname.
                        findViewById<TextView>(R.id.friendNameLabel).text =
                            item.friendNickname
                                ?: SupercellIdFormatter.toDisplayCode(item.friendTag)
                        findViewById<TextView>(R.id.friendNameLabel)
                            .setTextColor(ContextCompat.getColor(context, if (item.friendNickname == null) R.color.gray40 else R.color.black))
                        item.gameNickname?.let { nickname ->
                            setSrcKey(findViewById<ImageView>(R.id.gameIconView), "AppIcon_${fragment.gameId}.png", true)
                            findViewById<TextView>(R.id.friendPlayingNameLabel).apply {
                                textViewKeys.remove(this)
                                text = nickname
                                setTextColor(ContextCompat.getColor(context, R.color.gray60))
                            }
                            findViewById<LinearLayout>(R.id.gameNameContainer).visibility = View.VISIBLE
                        } ?: run {
                            findViewById<LinearLayout>(R.id.gameNameContainer).visibility = View.GONE
                        }
                        // Every row gets the same `scoreDigits` from `buildInviteItems`, so
                        // measuring a run of zeros gives all scores one minimum width and they
                        // line up. For example, scoreDigits 4 measures "0000" once, and later rows
                        // reuse the cached width until the digit count changes.
                        item.score?.let { score ->
                            // Measure the width of scoreDigits zeros only when the digit count changes
                            findViewById<TextView>(R.id.scoreTextView).run {
                                text = score.toString()
                                minimumWidth = if (cachedScoreWidth.first == item.scoreDigits) {
                                    cachedScoreWidth.second
                                } else {
                                    ceil(paint.measureText((0 until item.scoreDigits).joinToString("") { "0" })).toInt().also {
                                        cachedScoreWidth = item.scoreDigits to it
                                    }
                                }
                            }
                            setSrcKey(findViewById<ImageView>(R.id.scoreIconView), "score_icon_${fragment.gameId}.png", true)
                            findViewById<LinearLayout>(R.id.scoreContainer).visibility = View.VISIBLE
                        } ?: run {
                            findViewById<LinearLayout>(R.id.scoreContainer).visibility = View.GONE
                        }

                        // The button disables itself on the first tap to block repeats.
                        // `sendInvites` then sends this one friend and dismisses the screen.
                        findViewById<WidthAdjustingMultilineButton>(R.id.inviteButton).apply {
                            setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    v.isEnabled = false
                                    SupercellId.sharedServices.analytics.trackEvent("Invite to Play", "click", "Invite")
                                    sendInvites(fragment, listOf(item))
                                }
                            })
                        }
                        // Opens the friend's public profile, filled from this row's friend data.
                        this.findViewById<LinearLayout>(R.id.friendContainer)
                            .setOnClickListener {
                                val profile = PublicProfileFragment.BackStackEntry(
                                    null,
                                    item.friendTag,
                                    item.friendNickname,
                                    item.friendAvatar,
                                    item.friend.relationship,
                                    item.friend.presence,
                                    item.friend.blockIncomingFriendRequests,
                                    null,
                                    false,
                                )

                                fragment.mainActivity?.showEntry(profile, null)
                            }
                    }

                    is InviteAllItem -> {
                        // Reads `fragment.onlineFriendCount` each time it is called, so the label
                        // and the enabled state follow the latest `setFriends`. The button stays
                        // disabled when there are no friend rows.
                        val observer = { _: Observable?, _: Any? ->
                            val friendCount = fragment.onlineFriendCount
                            findViewById<TextView>(R.id.online_friend_count_label)?.setTextKeyWithPairs(
                                "ingame_invite_to_play_online_count",
                                "count" to "$friendCount"
                            )
                            findViewById<Button>(R.id.invite_all_button).isEnabled = friendCount > 0
                        }
                        holder.updateListener = observer
                        applyContainerBackground(
                            findViewById<LinearLayout>(R.id.invite_all_container),
                            shouldRoundTopCorners(items, position),
                            shouldRoundBottomCorners(items, position),
                            0,
                            0
                        )
                        // Called once at bind time so the row shows the current count before any
                        // change notification.
                        observer(null, null)

                        findViewById<Button>(R.id.invite_all_button).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                v.isEnabled = false

                                SupercellId.sharedServices.analytics.trackEvent("Invite to Play", "click", "Invite all")
                                // Sends every friend row present at click time. A null or empty
                                // list makes `sendInvites` only dismiss the screen.
                                sendInvites(fragment, fragment.friendItems?.filterIsInstance<FriendRow>())
                            }
                        })
                    }

                    is ErrorRow -> {
                        // Error row: retry triggers a friends refresh, whose result comes back
                        // through `friendsStateListener`.
                        findViewById<LinearLayout>(R.id.errorContainer).apply {
                            // Reset the error's initial top margin
                            ViewUtils.marginLayoutParams(this)?.topMargin = 0
                            requestLayout()
                        }
                        findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setOnClickListener(RetryClickListener)
                    }
                }
            }
        }

        object RetryClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                SupercellId.sharedServices.analytics.trackEvent("Invite to Play", "click", "Retry")
                SupercellId.sharedServices.friendsManager.refresh()
            }
        }
    }

    /**
     * Runs on the `Timer` thread, not the main thread.
     */
    class ProfileRefreshTask : TimerTask() {
        override fun run() {
            SupercellId.sharedServices.friendsManager.refresh()
        }
    }

    /**
     * Non-null only between an `onResume` with a nonzero configured rate and the next `onPause`.
     */
    private var refreshTimer: Timer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ingame_invite_to_play, container, false)
    }

    override fun onDestroyView() {
        // Pairs with `addListener` in `onViewCreated`, so results stop reaching a destroyed view.
        SupercellId.sharedServices.friendsManager.removeListener(friendsStateListener)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Cancelled and cleared on every pause, so each resume starts at most one new timer.
        refreshTimer?.cancel()
        refreshTimer = null
    }

    override fun onResume() {
        super.onResume()
        SupercellId.sharedServices.analytics.trackView("Invite to Play")
        // A rate of 0 means no periodic refresh.
        val refreshRate =
            SupercellId.remoteConfiguration.getLong(RemoteConfigKey.FRIENDS_REFRESH_RATE).takeUnless { it == 0L } ?: return
        // use at least 5 secs
        val effectiveRefreshRate = max(refreshRate, 5000L)
        refreshTimer = Timer("profileRefresh").apply {
            // The first run comes one period after resume. The refresh in `onViewCreated` covers
            // the initial load.
            scheduleAtFixedRate(ProfileRefreshTask(), effectiveRefreshRate, effectiveRefreshRate)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the adapter exists, so only the spinner or list visibility is restored here.
        // The rows reach the adapter through its constructor just below.
        setFriends(friendItems)

        requireView().findViewById<RecyclerView>(R.id.friendsList).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@IngameInviteToPlayFragment.context)
            adapter = InviteListAdapter(this@IngameInviteToPlayFragment, friendItems.orEmpty())
        }
        requireView().findViewById<View>(R.id.addFriendsButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mainActivity?.showEntry(IngameAddFriendsFragment.BackStackEntry(), null)
            }
        })
        // Listener before refresh, so the refreshed result is delivered to this fragment.
        SupercellId.sharedServices.friendsManager.addListener(friendsStateListener)
        SupercellId.sharedServices.friendsManager.refresh()
    }

    companion object {
        const val NO_VALUE = 0

        /**
         * Casts the value from `h_2.i(fragment)` to `BackStackEntry`. If that is null or there are
         * no friends, it only dismisses.
         */
        fun sendInvites(fragment: IngameInviteToPlayFragment, friendInfo: Collection<FriendRow>?) {
            val entry = h_2.i(fragment) as BackStackEntry?
            if (entry == null || friendInfo.isNullOrEmpty()) {
                SupercellId.dismiss()
                return
            }

            // Chunk size is the configured limit (default 50, at least 1). For example, 120 tags
            // with limit 50 become chunks of 50, 50 and 20, each turned into a request by
            // `FriendInviteSender` using the entry's type.
            val inviteChunks = friendInfo.map { it.friendTag }
                .chunked(max(1, SupercellId.remoteConfiguration.getLongOrNull(RemoteConfigKey.FRIENDS_RESPOND_REQUEST_LIMIT)?.toInt() ?: 50), FriendInviteSender(SupercellId.sharedServices.social, entry.type))
            // Chunk results are awaited in order and flattened into one list, then handed to the
            // two reporters through `subscribe`. The screen is dismissed right away without
            // waiting for them.
            GlobalScope.async { inviteChunks.map { it.await() } }
                .then(MapListFlattener)
                .subscribe(fragment, UnresolvedInviteReporter, FailedInviteReporter(friendInfo))
            SupercellId.invitedToPlay(friendInfo.map { it.friendTag }.toTypedArray())
            SupercellId.dismiss()
        }

        /**
         * Builds one `FriendRow` per online friend, adding the game username and, when ranking is
         * shown, the score from the profile whose scid matches.
         */
        fun buildInviteItems(fragment: IngameInviteToPlayFragment, onlineFriendItems: List<FriendInfo>, profiles: List<IdPublicProfile>): List<FriendRow> {
            // Since the score is shown for all users, they should all have the same length:
            // the digit count of the highest score, at least 1
            val maxScoreDigits = if (fragment.showFriendsRanking.value) {
                val maxScore = profiles.mapNotNull { profile ->
                    profile.connectedSystems.firstOrNull { it.systemName == fragment.gameId }?.score?.absoluteValue
                }.maxOrNull()
                // `+1` makes exact powers of ten count correctly. For example, 999 gives
                // ceil(log10 1000) = 3 and 1000 gives ceil(3.0004) = 4, while 0 gives 0, raised to
                // 1. Scores are compared by magnitude, so a sign is not counted.
                maxScore?.let { max(1, ceil(log10(it.toDouble() + 1)).toInt()) }
            } else {
                // With ranking off, or no profile score for this game, the digit count becomes 0
                // below.
                null
            }
            val profilesByScid = profiles.associateBy { it.scid }
            return onlineFriendItems
                .map {
                    // Friends with no matching profile or no entry for this game get a null
                    // username and score.
                    val system = profilesByScid[it.scid]?.connectedSystems?.find { s -> s.systemName == fragment.gameId }
                    // Both sorts are stable, so `GameNicknameComparator` sets the final order and
                    // ties keep the collator-based nickname order from the first sort.
                    FriendRow(
                        it,
                        system?.username,
                        if (fragment.showFriendsRanking.value && system != null) system.score else null,
                        maxScoreDigits ?: 0,
                    )
                }.sortedWith(NullSafeNicknameComparator(SupercellId.sharedServices.info.collator))
                .sortedWith(GameNicknameComparator)
        }
    }
}
