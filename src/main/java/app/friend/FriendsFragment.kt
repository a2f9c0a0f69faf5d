/*
 * Shows the friend list in a tab, fed by the shared friends store. onViewCreated registers
 * resultHandler as a store listener and asks for friends. resultHandler turns each result
 * (friends, an error or null) into a background task that diffs it against the current `friends`
 * snapshot. stateChannel applies a finished diff only if that snapshot is still current, then
 * toggles list and progress bar and pushes the rows and updates into FriendsAdapter. A timer set
 * up in onResume asks the store again at a configured rate until onPause, and onDestroyView
 * removes the listener.
 */
package app.friend

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.widget.d_2
import app.account.ui.AsyncDiffer
import app.account.ui.AvatarLayoutHelper
import app.account.ui.Either
import app.account.ui.ErrorRow
import app.account.ui.RoundedItem
import app.account.ui.RowAdapter
import app.account.ui.RowDiffCallback
import app.account.ui.RowDiffResult
import app.account.ui.SupercellIdFormatter
import app.account.ui.fail
import app.account.ui.originalPaddingTop
import app.account.ui.runAfterLayout
import app.account.ui.shouldRoundBottomCorners
import app.account.ui.shouldRoundTopCorners
import app.account.ui.successUi
import app.account.ui.task
import app.dialog.TabFragment
import app.friend.FriendRow.FriendPresence.NoPresence
import app.friend.FriendRow.FriendPresence.Playing as PlayingPresence
import app.friend.FriendRow.FriendPresence.UnknownPresence
import app.identity.Friends
import app.image2.setImageAsset
import app.image2.setTextKeyWithFormatter
import app.settings.applyContainerBackground
import audio.SoundPlayer
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.invitefriends.InviteFriendsFragment
import com.sellerex.id.ui.profile.LinearLayoutManagerWrapper
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.RemoteConfigKey
import com.sellerex.id.view.WidthAdjustingMultilineButton
import donation.FriendErrorHandler
import donation.FriendsStore
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max
import kotlinx.android.synthetic.main.fragment_profile_friends.*
import kotlinx.android.synthetic.main.fragment_profile_friends.view.*
import x.ColorResolver
import y.ActivityUtils

class FriendsFragment : TabFragment() {
    /**
     * Rows currently shown; null means nothing loaded, which shows the progress bar instead of the
     * list. stateChannel also compares against this reference to reject stale diffs.
     */
    var friends: List<RoundedItem>? = null
    /**
     * Non-null only between an onResume with a non-zero refresh rate and the next onPause.
     */
    var refreshTimer: Timer? = null

    /**
     * Store listener. Every branch hands its task the rows shown at submit time, so the task's
     * oldRows can later be checked against `friends`. A result of friends is built by
     * ProfileListBuilder, an error becomes a single error row, and null clears the rows back to
     * the loading state.
     */
    val resultHandler: (Either<Friends, NormalizedError>?) -> Unit = { result ->
        when (result) {
            is Either.Left -> stateChannel.submit(task(ProfileListBuilder(result.value, friends)))
            is Either.Right -> {
                val error = result.value

                // Read once, so the diff and the oldRows reference checked later are the same list
                // even if `friends` changes before the task runs.
                val future = friends
                stateChannel.submit(task {
                    // The whole list is replaced by one error row, whose retry button asks the
                    // store again.
                    val friendRows = listOf(ErrorRow(error))
                    RowDiffResult(future, friendRows, DiffUtil.calculateDiff(RowDiffCallback(future ?: emptyList(), friendRows)))
                })
            }
            else -> {
                val future = friends
                stateChannel.submit(task {
                    // Diffing against an empty list removes every row, and null newRows puts the
                    // progress bar back.
                    RowDiffResult(future, null, DiffUtil.calculateDiff(RowDiffCallback(future ?: emptyList(), emptyList<RoundedItem>())))
                })
            }
        }
    }

    val stateChannel = AsyncDiffer<RowDiffResult>({ newState ->
        // This check is essential to ensure the newState is based on current value
        if (friends === newState.oldRows) {
            friends = newState.newRows
            // The synthetic view properties are null-checked because a result can arrive while no
            // view exists.
            if (friends == null) {
                friendsList?.visibility = View.INVISIBLE
                progressBar?.visibility = View.VISIBLE
            } else {
                friendsList?.visibility = View.VISIBLE
                progressBar?.visibility = View.INVISIBLE
            }

            (friendsList?.adapter as? FriendsAdapter)?.let {
                // Items are set before dispatching, so the adapter's item count already matches
                // the change notifications it receives.
                it.items = friends ?: emptyList()
                newState.result.dispatchUpdatesTo(it)
            }
        }
    }, { throwable ->
        ActivityUtils.getMainActivity(this@FriendsFragment)?.showError(throwable, null)
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_profile_friends, container, false)

        view.friendsList.apply {
            // Adds the vertical list padding dimension to the list's originalPaddingTop.
            originalPaddingTop += this@FriendsFragment.resources.getDimensionPixelSize(R.dimen.list_padding_vertical)
        }

        return view
    }

    override fun onDestroyView() {
        // Pairs with addListener in onViewCreated; without it the store keeps calling
        // resultHandler after the view is gone, and every recreated view would add one more
        // listener.
        SupercellId.sharedServices.friendsStore.removeListener(resultHandler)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        // A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and
        // onResume builds a new one.
        refreshTimer?.let {
            it.cancel()
        }

        refreshTimer = null
    }

    override fun onResume() {
        super.onResume()

        val refreshRate = SupercellId.remoteConfiguration.getLong(RemoteConfigKey.FRIENDS_REFRESH_RATE)
        // A rate of 0 turns periodic refresh off.
        if (refreshRate == 0L) {
            return
        }

        // Rates below 5000 ms are raised to 5000 (2000 becomes 5000, 30000 stays). The value is
        // both the first delay and the period, so the first timed request comes one period after
        // resuming; onViewCreated makes the immediate one.
        val rate = max(refreshRate, 5000L)
        // A non-daemon timer thread, so run() and its getFriends call happen off the main thread.
        val timerImpl = Timer("profileRefresh", false)
        timerImpl.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // Don't need the future since it gets passed to resultHandler anyway
                // noinspection CheckResult
                SupercellId.sharedServices.friendsStore.getFriends()
            }
        }, rate, rate)

        refreshTimer = timerImpl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // When the view is recreated while the fragment still holds rows, the list is shown at
        // once instead of the spinner.
        if (friends == null) {
            friendsList.visibility = View.INVISIBLE
            progressBar.visibility = View.VISIBLE
        } else {
            friendsList.visibility = View.VISIBLE
            progressBar.visibility = View.INVISIBLE
        }

        // Setup the friend list
        friendsList.setHasFixedSize(true)
        // Seeded with the rows already held so a recreated view shows them without waiting for the
        // next diff.
        val adapter = FriendsAdapter(view.context, this).also { adapter ->
            adapter.items = friends ?: emptyList()
        }

        friendsList.layoutManager = LinearLayoutManagerWrapper(context)
        friendsList.adapter = adapter

        // Listen to the store for friend updates
        SupercellId.sharedServices.friendsStore.addListener(resultHandler)
        // Don't need the future since it gets passed to resultHandler anyway
        // noinspection CheckResult
        SupercellId.sharedServices.friendsStore.getFriends()
    }

    /**
     * Reports a screen view each time this tab is selected.
     */
    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackScreen("Friends")
    }

    /**
     * Binds four row kinds by item type: friends, in-game friend requests, the add-friends row and
     * the error row. Other items get only what RowAdapter itself does.
     */
    class FriendsAdapter(
        context: Context,
        val fragment: FriendsFragment
    ) : RowAdapter() {
        /**
         * Held weakly so image callbacks do not keep the context alive; once it is cleared, a
         * finished load is dropped.
         */
        val contextRef: WeakReference<Context> = WeakReference(context)

        /**
         * The lambda loads src through the shared assets; only BitmapDrawable results reach the
         * consumer, each copied into a new drawable, and any other drawable type is ignored.
         */
        val imageLoader = d_2 { src, consumer ->
            SupercellId.sharedServices.assets.load(src) { drawable: Drawable, _ ->
                contextRef.get()?.let { context ->
                    val bitmapDrawable =
                        (drawable as? BitmapDrawable)?.let {
                            val gameIcon = BitmapDrawable(context.resources, it.bitmap)
                            val gameIconSize = context.resources.getDimensionPixelSize(R.dimen.friend_list_game_icon_size)
                            // Gives the icon a fixed square size, e.g. a 24 px dimension yields
                            // bounds Rect(0, 0, 24, 24).
                            gameIcon.bounds = Rect(0, 0, gameIconSize, gameIconSize)

                            return@let gameIcon
                        }

                    bitmapDrawable?.let { consumer(it) }
                }
            }
        }

        override fun bindItem(holder: RowAdapter.RowViewHolder, position: Int, item: RoundedItem) {
            val v = holder.containerView

            if (item is FriendRow) {
                // Start padding is the horizontal list padding unless isNotFirstIndex rejects the
                // position, then 0; end padding below does the same with isNotLastIndex.
                val paddingStart = if (items.isNotFirstIndex(position)) {
                    v.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)
                } else {
                    0
                }

                val paddingEnd = if (items.isNotLastIndex(position)) {
                    v.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)
                } else {
                    0
                }

                v.findViewById<LinearLayout>(R.id.friendContainer).applyContainerBackground(
                    items.shouldRoundTopCorners(position),
                    items.shouldRoundBottomCorners(position),
                    paddingStart,
                    paddingEnd
                )

                v.findViewById<ImageView>(R.id.friendImageView).setImageAsset(item.friend.image)
                // Without a name the scid's display code is shown, and the gray color below marks
                // that fallback.
                v.findViewById<TextView>(R.id.friendNameLabel).text = item.friend.name ?: SupercellIdFormatter.toDisplayCode(item.friend.scid)

                val nameColor = ColorResolver.resolve(
                    v.context,
                    if (item.friend.name == null) R.color.gray40 else R.color.black
                )

                v.findViewById<TextView>(R.id.friendNameLabel).setTextColor(nameColor)

                // Pending friends and unknown presence get localized status texts; a playing
                // friend's text is cleared because the game icon is loaded for it below.
                when (val presenceState = item.presenceState()) {
                    is NoPresence ->
                        v.findViewById<TextView>(R.id.friendStatusLabel).setTextKeyWithFormatter("account_friend_status_pending", null)
                    is UnknownPresence ->
                        v.findViewById<TextView>(R.id.friendStatusLabel).setTextKeyWithFormatter("account_friend_status_offline", null)
                    is PlayingPresence ->
                        v.findViewById<TextView>(R.id.friendStatusLabel).text = ""
                }

                // presenceState is read again here to reach the playing fields.
                val playingState = item.presenceState() as? PlayingPresence
                if (playingState != null) {
                    val system = playingState.system

                    v.findViewById<TextView>(R.id.friendStatusLabel).text = null

                    // A weak holder lets a recycled or discarded holder be collected while the
                    // icon load is pending.
                    val weakHolder = WeakReference(holder)
                    // The asset name is built from the system value, e.g. a system "x" requests
                    // "AppIcon_x.png".
                    imageLoader.n("AppIcon_${system}.png", GameIconLoader(system, weakHolder, item))

                    val statusTextColor = ColorResolver.resolve(
                        v.context,
                        R.color.black
                    )

                    v.findViewById<TextView>(R.id.friendStatusLabel).setTextColor(statusTextColor)

                    v.findViewById<TextView>(R.id.friendPlayingNameLabel).text = playingState.username
                    // A null username hides the label entirely with GONE rather than leaving an
                    // empty gap.
                    v.findViewById<TextView>(R.id.friendPlayingNameLabel).visibility = if (playingState.username != null) View.VISIBLE else View.GONE
                    v.findViewById<ImageView>(R.id.onlineStatusIndicator).visibility = View.VISIBLE
                } else {
                    // Holders are recycled, so this branch resets the playing-only views;
                    // otherwise a row last bound to a playing friend would keep its indicator and
                    // game name.
                    val statusTextColor = ColorResolver.resolve(
                        v.context,
                        R.color.gray60
                    )

                    v.findViewById<TextView>(R.id.friendStatusLabel).setTextColor(statusTextColor)

                    v.findViewById<TextView>(R.id.friendPlayingNameLabel).visibility = View.GONE
                    v.findViewById<ImageView>(R.id.onlineStatusIndicator).visibility = View.GONE
                }

                // System click sound is turned off because the handler plays BUTTON_01 itself.
                v.isSoundEffectsEnabled = false
                v.setOnClickListener {
                    val friend = item.friend
                    // Opens the public profile from the friend's own fields, with null for the
                    // first and last arguments.
                    ActivityUtils.getMainActivity(fragment)?.showEntry(PublicProfileFragment.BackStackEntry(null, friend.scid, friend.name, friend.image, friend.relationship, friend.presence, friend.blockIncomingFriendRequests, null), null)
                    SupercellId.sharedServices.soundPlayer.playEffect(SoundPlayer.SoundEffect.BUTTON_01)
                }
            } else if (item is InGameFriendRequestRow) {
                val paddingStart = if (items.isNotFirstIndex(position)) {
                    v.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)
                } else {
                    0
                }

                val paddingEnd = if (items.isNotLastIndex(position)) {
                    v.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)
                } else {
                    0
                }

                v.findViewById<LinearLayout>(R.id.friendContainer).applyContainerBackground(
                    items.shouldRoundTopCorners(position),
                    items.shouldRoundBottomCorners(position),
                    paddingStart,
                    paddingEnd
                )

                // Cleared so a recycled holder does not keep the previous row's avatar.
                v.findViewById<ImageView>(R.id.friendImageView).setImageAsset(null)

                val nameColor = ColorResolver.resolve(
                    v.context,
                    if (item.friend.username == null) R.color.gray40 else R.color.black
                )

                v.findViewById<TextView>(R.id.friendNameLabel).setTextColor(nameColor)

                val playerId = item.getPlayerId()
                // The label is emptied here, and the name (username, or the app account without
                // one) is passed to FriendNameUpdater along with the icon request keyed by the
                // player id.
                val playerName = item.friend.username ?: item.friend.appAccount
                v.findViewById<TextView>(R.id.friendNameLabel).text = null
                val weakHolder = WeakReference(holder)
                imageLoader.n("AppIcon_${playerId}.png", FriendNameUpdater(weakHolder, item, playerName))

                // Cancel button and invites
                v.findViewById<ImageView>(R.id.cancelRequestButton).setOnClickListener {
                    val friendsStore = SupercellId.sharedServices.friendsStore
                    val appAccount = item.friend.appAccount
                    val app = item.friend.app

                    // The local cancel is dispatched right after sending the request, without
                    // waiting for its result; if the request fails, FriendErrorHandler receives
                    // the store, account and app.
                    val request = SupercellId.sharedServices.socialApi.cancelFriendRequest(appAccount, app)
                    friendsStore.dispatch(FriendsStore.Action.LocalCancelRequestWithAppAccount(appAccount, app))
                    request.fail(FriendErrorHandler(friendsStore, appAccount, app))
                    SupercellId.sharedServices.soundPlayer.playEffect(SoundPlayer.SoundEffect.BUTTON_01)
                }
            } else if (item == FriendAddListItem) {
                v.findViewById<WidthAdjustingMultilineButton>(R.id.addFriendsButton).setOnClickListener {
                    ActivityUtils.getMainActivity(fragment)?.showEntry(InviteFriendsFragment.BackStackEntry(), null)
                }

                // Hide the illustration and show the spacer once there are sent invites.
                SupercellId.sharedServices.friendsStore.getFriends().successUi { friends ->
                    val hasInvites = friends.sentInvites.size > 0

                    v.findViewById<ImageView>(R.id.addFriendsIllustration).visibility = if (hasInvites) View.GONE else View.VISIBLE
                    v.findViewById<Space>(R.id.addFriendsSpace).visibility = if (hasInvites) View.VISIBLE else View.GONE
                }
            } else if (item is ErrorRow) {
                // Retry only asks the store; the outcome reaches resultHandler through the
                // listener.
                v.findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setOnClickListener {
                    SupercellId.sharedServices.friendsStore.getFriends()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowAdapter.RowViewHolder {
            // Only view types holding both an online indicator and an avatar get the post-layout
            // avatar adjustment, since both views are passed to AvatarLayoutHelper.
            return super.onCreateViewHolder(parent, viewType).also {
                // Only rows with both an avatar and an online indicator need the adjustment
                if (it.containerView.findViewById<ImageView>(R.id.onlineStatusIndicator) != null &&
                    it.containerView.findViewById<ImageView>(R.id.friendImageView) != null
                ) {
                    it.containerView.runAfterLayout {
                        AvatarLayoutHelper.adjustAvatarSize(
                            it.containerView.findViewById<ImageView>(R.id.onlineStatusIndicator),
                            it.containerView.findViewById<ImageView>(R.id.friendImageView)
                        )
                    }
                }
            }
        }
    }
}
