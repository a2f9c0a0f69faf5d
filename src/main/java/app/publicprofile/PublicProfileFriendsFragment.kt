/*
 * Shows the friends list of the profile that the parent PublicProfileFragment displays, and lets
 * the user send friend requests from it. reloadFriends fetches FriendInfo through the social
 * client and feeds friendsLoader, which turns each result into FriendRow values. submitFriends
 * then sorts and groups those rows in a background task, and friendItemsLoader applies the
 * resulting DiffUtil diff to the shared friends list and the FriendsAdapter. FriendsStore
 * callbacks and the add button both rebuild rows and go back through submitFriends, so every list
 * change passes through that one diff path.
 */
package app.publicprofile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ui.AsyncDiffer
import app.account.ui.ErrorRow
import app.account.ui.RoundedItem
import app.account.ui.RowAdapter
import app.account.ui.RowDiffCallback
import app.account.ui.RowDiffResult
import app.account.ui.SupercellIdFormatter
import app.account.ui.ViewUtils
import app.account.ui.failWeak
import app.account.ui.shouldRoundBottomCorners
import app.account.ui.shouldRoundTopCorners
import app.account.ui.task
import app.account.ui.then
import app.account.ui.thenAsync
import app.dialog.TabFragment
import app.identity.FriendInfo
import app.identity.IdPublicProfile
import app.image2.setImageAsset
import app.image2.setTextKeyWithFormatter
import app.image2.setTextKeyWithPairs
import app.settings.applyContainerBackground
import app.util.isTablet
import app.util.mainActivity
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.api.ApiError
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.view.WidthAdjustingMultilineButton
import donation.FriendsStore
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import account.ConnectionListParser
import account.FriendsArrayMapper
import account.ResponseDataHandler
import account.SocialClient
import java.util.Date

/**
 * Registers as a FriendsStore listener in onViewCreated, so relationship changes made elsewhere
 * update rows on screen.
 */
class PublicProfileFriendsFragment : TabFragment(), FriendsStore.Listener {
    override fun onProfileUpdated(profile: IdPublicProfile) {
        onRelationshipChanged(profile.scid, profile.relationship)
    }

    /**
     * Rebuilds the list only when some row matches scid, so updates for people not listed cause no
     * recomputation.
     */
    override fun onRelationshipChanged(scid: String, relationship: IdRelationshipStatus) {
        var relationshipUpdated = false

        // mapNotNull drops every non-FriendRow item, such as separators, because submitFriends
        // inserts them again when it regroups.
        val newItems = friends?.mapNotNull {
            val friend = it as? FriendRow ?: return@mapNotNull null
            if (friend.scid == scid) {
                relationshipUpdated = true

                friend.copy(relationship = relationship)
            } else {
                friend
            }
        }

        if (relationshipUpdated && newItems != null) {
            submitFriends(newItems)
        }
    }

    /**
     * Chains the friends.list request through the response handler, the array mapper and the
     * FriendInfo parser, each stage running on the previous Deferred.
     */
    private object FetchFriendsFunction : (String) -> Deferred<List<FriendInfo>> {
        override fun invoke(scid: String): Deferred<List<FriendInfo>> {
            val socialClient: SocialClient = SupercellId.sharedServices.socialClient
            return socialClient.request("/api/social/v2/friends.list", mapOf("scid" to scid))
                    .then(ResponseDataHandler(socialClient))
                    .then(FriendsArrayMapper())
                    .then(ConnectionListParser(FriendInfo.Companion))
        }
    }

    /**
     * Success maps each FriendInfo field one to one into a FriendRow; failure is not shown here
     * but handed to friendItemsLoader together with the current rows.
     */
    private val friendsLoader = AsyncDiffer<List<FriendInfo>>({ friends ->
        submitFriends(friends.map {
            FriendRow(
                    scid = it.scid,
                    name = it.name,
                    image = it.image,
                    presence = it.presence,
                    relationship = it.relationship,
                    mutualFriends = it.mutualFriends,
                    blockIncomingFriendRequests = it.blockIncomingFriendRequests
            )
        })
    }, { error ->
        val normalizedError = NormalizedError.fromException(error)
        // Routes the normalized error through friendItemsLoader, the loader that owns the friends
        // field, instead of touching the views directly.
        friendItemsLoader.setSource(task(GamesStateFactory(normalizedError, friends)))
    })
    /**
     * Applies a diff only if friends is still the exact list instance the diff started from. If
     * another submit replaced friends first, this stale result is dropped rather than dispatched
     * against rows it was not computed for.
     */
    private val friendItemsLoader = AsyncDiffer<RowDiffResult>({ diff ->
        if (friends === diff.oldRows) {
            friends = diff.newRows

            // A null newRows means nothing is loaded yet, so the spinner shows instead of the
            // list.
            if (friends == null) {
                findViewByIdCached<RecyclerView>(R.id.friendsList)?.visibility = View.INVISIBLE
                findViewByIdCached<View>(R.id.progressBar)?.visibility = View.VISIBLE
            } else {
                findViewByIdCached<RecyclerView>(R.id.friendsList)?.visibility = View.VISIBLE
                findViewByIdCached<View>(R.id.progressBar)?.visibility = View.INVISIBLE
            }

            (findViewByIdCached<RecyclerView>(R.id.friendsList)?.adapter as? FriendsAdapter)?.apply {
                // The items are set before dispatchUpdatesTo, so the adapter already holds the new
                // rows when DiffUtil's notify calls arrive.
                items = friends ?: listOf()
                diff.result.dispatchUpdatesTo(this)
            }
        }
    }, { error ->
        mainActivity()?.showError(error, null)
    })

    /**
     * Current displayed rows, separators included; null means the first load has not finished. It
     * is read and replaced only through the friendItemsLoader callback and submitFriends.
     */
    internal var friends: List<RoundedItem>? = null
    /**
     * Lazily created by findViewByIdCached and cleared when the view is destroyed or the state is
     * reset.
     */
    private var viewCache: HashMap<Int, View?>? = null

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_public_profile_friends, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set list padding to align with toolbar
        if (resources.isTablet()) {
            val paddingTop = resources.getDimensionPixelSize(R.dimen.list_padding_vertical)
            // On tablets the list sits under the parent's toolbar, so its top padding follows the
            // toolbar height.
            val toolbar = (parentFragment as? PublicProfileFragment)?.view?.findViewById(R.id.toolbar_container) as FrameLayout?
            if (toolbar != null) {
                // Padding changes are posted because they would otherwise request layout during
                // the toolbar's own layout pass. The equality checks stop repeated posts once the
                // padding matches.
                toolbar.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                    findViewByIdCached<View>(R.id.progressBar)?.also {
                        val targetHeight = v.height
                        if (targetHeight != ViewUtils.getTopPadding(it)) {
                            it.post {
                                ViewUtils.setTopPadding(it, targetHeight)
                            }
                        }
                    }

                    findViewByIdCached<RecyclerView>(R.id.friendsList)?.also {
                        val targetHeight = v.height + paddingTop
                        if (targetHeight != ViewUtils.getTopPadding(it)) {
                            it.post {
                                // The layout manager state is saved and restored around the
                                // padding change so the scroll position survives it.
                                val state = it.layoutManager?.onSaveInstanceState()
                                ViewUtils.setTopPadding(it, targetHeight)
                                it.layoutManager?.onRestoreInstanceState(state)
                            }
                        }
                    }
                }
            }
        }

        // The double-bang operators are safe to rely on here because the view exists inside
        // onViewCreated; findViewByIdCached returns null only before the view is created.
        val friendsList = findViewByIdCached<RecyclerView>(R.id.friendsList)!!
        val progressBar = findViewByIdCached<View>(R.id.progressBar)!!

        // Restores visibility from rows kept across a view recreation before any new load
        // completes.
        if (friends == null) {
            friendsList.visibility = View.INVISIBLE
            progressBar.visibility = View.VISIBLE
        } else {
            friendsList.visibility = View.VISIBLE
            progressBar.visibility = View.INVISIBLE
        }

        friendsList.setHasFixedSize(true)

        val adapter = FriendsAdapter(view.context, this)
        adapter.items = friends ?: listOf()

        friendsList.layoutManager = LinearLayoutManager(context)
        friendsList.adapter = adapter

        // Attach listener
        SupercellId.sharedServices.friendsStore.addListener(this)

        // Every view creation starts a fresh fetch, even when friends already holds rows.
        reloadFriends()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache would otherwise return views from the destroyed hierarchy.
        viewCache?.clear()
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView("Public Profile Friends")
    }

    override fun resetState() {
        viewCache?.clear()
    }

    /**
     * Without a PublicProfileFragment parent there is no scid, so an already failed Deferred is
     * used. The chain then ends in friendsLoader's error callback instead of crashing.
     */
    private fun reloadFriends() {
        val scid = (parentFragment as? PublicProfileFragment)?.scid
                ?: CompletableDeferred<String>().apply { completeExceptionally(ApiError("generic")) }
        val friendsSource = scid.thenAsync(FetchFriendsFunction)
        friendsLoader.setSource(friendsSource)
    }

    /**
     * Captures the current rows as the diff's old list before the task runs. The identity check in
     * friendItemsLoader depends on this exact reference.
     */
    internal fun submitFriends(friends: List<FriendRow>) {
        val newItems = this.friends

        friendItemsLoader.setSource(task {
            val collator = SupercellId.sharedServices.localization.collator

            // Kotlin's sortedWith is stable, so GameNameComparator decides the final order. The
            // collator-based NullSafeKeyComparator only breaks ties among equal elements.
            val sortedFriends = friends.sortedWith(NullSafeKeyComparator(collator))
                    .sortedWith(GameNameComparator)

            // groupBy keeps the sorted order within each group; a group whose key is missing
            // yields null and is removed by listOfNotNull.
            val connectionTypeFriends = sortedFriends.groupBy {
                it.relationship is IdRelationshipStatus.Strangers
            }

            // Non-strangers first, then strangers; a separator goes before every row but the first of a section
            listOfNotNull(connectionTypeFriends[false], connectionTypeFriends[true])
                    .filter { it.isNotEmpty() }
                    .map { section -> section.withIndex().flatMap { (index, item) ->
                        if (index == 0) listOf<RoundedItem>(item) else listOf<RoundedItem>(Placeholders.DEFAULT_RANGE, item)
                    } }
                    .flatten().let { newFriends ->
                RowDiffResult(newItems, newFriends, DiffUtil.calculateDiff(RowDiffCallback(newItems ?: listOf(), newFriends)))
            }
        })
    }

    /**
     * Null results are also stored, but a cached null is looked up again on the next call, so a
     * missing view never sticks in the cache.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewByIdCached(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var result = viewCache!![id] as T?
        if (result == null) {
            // Returns null while the fragment has no view, for example before onCreateView or
            // after onDestroyView.
            val root = view ?: return null
            result = root.findViewById(id)
            viewCache!![id] = result
        }

        return result
    }


    /**
     * Binds FriendRow and ErrorRow items. The click handlers reach back into the fragment for its
     * rows, submitFriends, the loaders and mainActivity.
     */
    class FriendsAdapter(context: Context, private val friendsFragment: PublicProfileFriendsFragment) : RowAdapter() {
        override fun bindItem(holder: RowViewHolder, position: Int, item: RoundedItem) {
            val view = holder.containerView

            if (item is FriendRow) {
                // The last row gets no bottom padding; every other row is padded by the horizontal
                // list padding.
                val paddingBottom = if (position == items.size - 1) {
                    0
                } else {
                    view.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)
                }

                view.findViewById<LinearLayout>(R.id.friendContainer).applyContainerBackground(
                        items.shouldRoundTopCorners(position),
                        items.shouldRoundBottomCorners(position),
                        0,
                        paddingBottom
                )

                view.findViewById<ImageView>(R.id.friendImageView).setImageAsset(item.image)
                // Rows without a name show the formatted display code of the scid, in gray instead
                // of black.
                view.findViewById<TextView>(R.id.friendNameLabel).text = item.name ?: SupercellIdFormatter.toDisplayCode(item.scid)
                view.findViewById<TextView>(R.id.friendNameLabel).setTextColor(ContextCompat.getColor(view.context, if (item.name == null) R.color.gray40 else R.color.black))
                when (item.relationship) {
                        is IdRelationshipStatus.Strangers -> view.findViewById<TextView>(R.id.friendStatusLabel).apply {
                            // Zero and one mutual friend use fixed strings; any other count,
                            // including negatives, uses the numbered string with the count as its
                            // value.
                            when (item.mutualFriends) {
                                0 -> setTextKeyWithFormatter("account_friend_profile_friend_status_no_mutual_friends", null)
                                1 -> setTextKeyWithFormatter("account_friend_profile_friend_status_single_mutual_friend", null)
                                else -> {
                                    setTextKeyWithPairs(
                                            "account_friend_profile_friend_status_more_than_one_mutual_friends",
                                            arrayOf("number" to item.mutualFriends.toString()),
                                            null
                                    )
                                }
                            }
                        }
                        is IdRelationshipStatus.Acquaintance.RequestSent -> view.findViewById<TextView>(R.id.friendStatusLabel).apply {
                            setTextKeyWithFormatter("account_friend_profile_friend_status_invite_sent", null)
                        }
                        is IdRelationshipStatus.Acquaintance.RequestReceived -> view.findViewById<TextView>(R.id.friendStatusLabel).apply {
                            setTextKeyWithFormatter("account_friend_profile_friend_status_invite_received", null)
                        }
                        is IdRelationshipStatus.Acquaintance.Friends -> view.findViewById<TextView>(R.id.friendStatusLabel).apply {
                            setTextKeyWithFormatter("account_friend_profile_friend_status_friend", null)
                        }
                }

                // Strangers get an add button instead of the arrow indicator
                view.findViewById<ImageView>(R.id.arrowImageView).visibility =
                        if (item.relationship is IdRelationshipStatus.Strangers) View.GONE else View.VISIBLE
                view.findViewById<View>(R.id.buttonSeparator).visibility =
                        if (item.relationship is IdRelationshipStatus.Strangers) View.VISIBLE else View.GONE
                view.findViewById<Button>(R.id.addButton).visibility =
                        if (item.relationship !is IdRelationshipStatus.Strangers) View.GONE else View.VISIBLE
                // A profile that blocks incoming requests only dims the add button; the button
                // stays clickable and its handler still runs.
                view.findViewById<Button>(R.id.addButton).alpha = if (item.blockIncomingFriendRequests) 0.4f else 1f

                val container = view.findViewById<LinearLayout>(R.id.friendContainer)
                // Open the friend's public profile
                container.setOnClickListener {
                    friendsFragment.mainActivity()?.showEntry(
                            PublicProfileFragment.BackStackEntry(null, item.scid, item.name, item.image, item.relationship, item.presence, item.blockIncomingFriendRequests, null),
                            null
                    )
                }

                val addButton = view.findViewById<Button>(R.id.addButton)
                // The row is marked as RequestSent before the request is made, so the UI updates
                // at once. The failure handler receives the original item, whose relationship is
                // still the old one.
                addButton.setOnClickListener {
                    SupercellId.sharedServices.analytics.trackEvent("Public Profile Friends", "click", "Add")

                    // Show the request as sent right away
                    val newItems = friendsFragment.friends?.filterIsInstance<FriendRow>()?.map {
                        if (it.isSameItem(item)) {
                            it.copy(relationship = IdRelationshipStatus.Acquaintance.RequestSent(Date()))
                        } else {
                            it
                        }
                    }

                    if (newItems != null) {
                        friendsFragment.submitFriends(newItems)
                    }

                    // Send the friend request
                    SupercellId.sharedServices.friendsStore
                            .checkFriend(item.scid, null)
                            .failWeak(friendsFragment, GamesUpdateErrorHandler(item))
                }
            } else if (item is ErrorRow) {
                // Error rows reuse the error layout, but inside the list its top margin is set to
                // zero and layout is requested again.
                val container = view.findViewById<LinearLayout>(R.id.errorContainer)

                // Remove top margin
                ViewUtils.getMarginLayoutParams(container)?.topMargin = 0
                container.requestLayout()

                view.findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setOnClickListener {
                    SupercellId.sharedServices.analytics.trackEvent("Public Profile Friends", "click", "Retry")

                    friendsFragment.apply {
                        // Replaces the error state through friendItemsLoader first, then starts a
                        // new fetch whose result arrives through friendsLoader.
                        friendItemsLoader.setSource(task(EmptyGamesStateFactory(friends)))

                        reloadFriends()
                    }
                }
            }
        }
    }
}
