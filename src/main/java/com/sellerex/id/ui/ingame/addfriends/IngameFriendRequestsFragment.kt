package com.sellerex.id.ui.ingame.addfriends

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
import androidx.recyclerview.widget.RecyclerView
import app.account.ui.Either
import app.account.ui.ErrorRow
import app.account.ui.FragmentListPresenter
import app.account.ui.MessageRow
import app.account.ui.RoundedItem
import app.account.ui.RowAdapter
import app.account.ui.SupercellIdFormatter
import app.account.ui.ViewUtils
import app.account.ui.failWeak
import app.account.ui.shouldRoundBottomCorners
import app.account.ui.shouldRoundTopCorners
import androidx.core.content.ContextCompat as ColorResolver
import app.dialog.AnimatedFragment
import app.dialog.BaseLandscapeBackButtonFragment
import app.dialog.FeatureCheck
import app.dialog.HeadLoggedInLandscapeFragment
import app.dialog.NavigationButtonsFragment
import app.friendrequests.FriendRequestComparator
import app.friendrequests.FriendRequestHandlers
import app.friendrequests.FriendRequestItem
import app.friendrequests.KeyboardUtils
import app.identity.Friends
import app.image2.setSrcKeyWithDefaults
import app.image2.setTimeAgoText
import app.misc.ignore
import app.styling.applyContainerBackground
import app.util.dp
import app.util.mainActivity
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.profile.LinearLayoutManagerWrapper
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.view.WidthAdjustingMultilineButton
import kotlinx.android.synthetic.main.fragment_ingame_friend_requests.*
import kotlinx.android.synthetic.main.fragment_ingame_friend_requests_head.*
import kotlin.math.roundToInt

class IngameFriendRequestsFragment : BaseFragment() {
    var items: List<RoundedItem>? = null
    private val toolbarHeight = 20.dp
    val requestsCallback: (Either<Friends, NormalizedError>) -> Unit = { either ->
        val items = when (either) {
            is Either.Left -> {
                if (either.value.receivedInvites.size > 0) {
                    val infos = either.value.receivedInvites.mapNotNull { info ->
                        (info.relationship as? IdRelationshipStatus.Acquaintance)?.let { acquaintance ->
                            FriendRequestItem(info, acquaintance)
                        }
                    }
                    // A divider goes before every request except the first one.
                    infos.sortedWith(FriendRequestComparator()).mapIndexed { index, item ->
                        if (index == 0) {
                            listOf(item)
                        } else {
                            listOf(KeyboardUtils.divider, item)
                        }
                    }.flatten()
                } else {
                    listOf(MessageRow("ingame_friend_requests_no_new_requests"))
                }
            }
            is Either.Right -> {
                listOf(ErrorRow(either.value))
            }
            else -> null
        }
        showItems(items)
    }

    // Kept, so onDestroyView removes the listener that onViewCreated added.
    private val friendsListener: (Either<Friends, NormalizedError>?) -> Unit = { it?.let(requestsCallback) }

    override val recyclerView: RecyclerView? get() {
        return invitesList
    }

    override val animatedView: View? get() {
        return toolbar_wrapper
    }

    override val collapseRange: Float get() {
        return toolbarHeight
    }

    override val alphaViews: List<View> get() {
        return listOfNotNull(toolbar_background, toolbar_shadow)
    }

    fun showItems(items: List<RoundedItem>?) {
        this.items = items
        if (items == null) {
            invitesList?.visibility = View.INVISIBLE
            progressBar?.visibility = View.VISIBLE
        } else {
            invitesList?.visibility = View.VISIBLE
            progressBar?.visibility = View.INVISIBLE
        }
        (invitesList?.adapter as? FriendRequestsAdapter)?.submitList(items)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ingame_friend_requests, container, false)
    }

    override fun onDestroyView() {
        SupercellId.sharedServices.friendsManager.removeListener(friendsListener)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        SupercellId.sharedServices.analytics.trackView("In-Game - Friend Requests")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showItems(items)

        invitesList.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManagerWrapper(this@IngameFriendRequestsFragment.context)
            adapter = FriendRequestsAdapter(this@IngameFriendRequestsFragment, items.orEmpty())
        }

        with(SupercellId.sharedServices) {
            friendsManager.addListener(friendsListener)
            friendsManager.refresh()
        }
    }

    class FriendRequestsAdapter(
            fragment: IngameFriendRequestsFragment,
            items: List<RoundedItem>
    ) : FragmentListPresenter<IngameFriendRequestsFragment>(
            fragment, items
    ) {
        override fun bindItem(holder: RowAdapter.RowViewHolder, position: Int, item: RoundedItem) {
            val root = holder.containerView
            when (item) {
                is FriendRequestItem -> {
                    root.findViewById<ConstraintLayout>(R.id.messageContainer).applyContainerBackground(
                            shouldRoundTopCorners(items, position), shouldRoundBottomCorners(items, position), 0, 0)

                    root.findViewById<ImageView>(R.id.friendImageView).setSrcKeyWithDefaults(item.info.image)
                    root.findViewById<TextView>(R.id.friendNameLabel).text =
                            item.info.name ?: SupercellIdFormatter.toDisplayCode(item.info.scid)
                    root.findViewById<TextView>(R.id.friendNameLabel).setTextColor(ColorResolver.getColor(root.context,
                            if (item.info.name == null) R.color.gray40 else R.color.black))

                    root.findViewById<TextView>(R.id.requestStatusLabel).setTimeAgoText(item.acquaintance.timestamp)

                    root.findViewById<WidthAdjustingMultilineButton>(R.id.confirmButton).isEnabled = true
                    root.findViewById<WidthAdjustingMultilineButton>(R.id.declineButton).isEnabled = true

                    root.findViewById<WidthAdjustingMultilineButton>(R.id.confirmButton).setOnClickListener { view ->
                        (view as? Button)?.isEnabled = false
                        SupercellId.sharedServices.analytics.trackEvent(
                                "In-Game - Friend Requests", "click", "Accept")
                        failWeak(SupercellId.sharedServices.friendsManager.accept(item.info.scid), fragment, FriendRequestHandlers.ACCEPT)
                    }

                    root.findViewById<WidthAdjustingMultilineButton>(R.id.declineButton).setOnClickListener { view ->
                        (view as? Button)?.isEnabled = false
                        SupercellId.sharedServices.analytics.trackEvent(
                                "In-Game - Friend Requests", "click", "Decline")
                        failWeak(SupercellId.sharedServices.friendsManager.decline(item.info.scid), fragment, FriendRequestHandlers.DECLINE)
                    }

                    root.findViewById<ConstraintLayout>(R.id.messageContainer).setOnClickListener {
                        fragment.mainActivity?.showEntry(PublicProfileFragment.BackStackEntry(null,
                                item.info.scid,
                                item.info.name,
                                item.info.image,
                                item.acquaintance,
                                null,
                                item.info.blockIncomingFriendRequests,
                                null), null)
                    }
                }
                is ErrorRow -> {
                    val errorContainer = root.findViewById<LinearLayout>(R.id.errorContainer)
                    ViewUtils.getMarginLayoutParams(errorContainer)?.topMargin = 0
                    errorContainer.requestLayout()
                    root.findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setOnClickListener(RetryClickListener)
                }
                is MessageRow -> {
                    root.findViewById<ImageView>(R.id.message_image).visibility = View.VISIBLE
                }
            }
        }

        object RetryClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                SupercellId.sharedServices.analytics.trackEvent(
                        "In-Game - Friend Requests", "click", "Retry")
                SupercellId.sharedServices.friendsManager.refresh()
            }
        }
    }

    class IngameFriendRequestsHeadFragment : AnimatedFragment() {
        companion object {
            init {
                R.id.ingame_head_separator.ignore()
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            return inflater.inflate(R.layout.fragment_ingame_friend_requests_head, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.setTargetViews(listOfNotNull(ingame_head_title_text_view, ingame_head_separator))
            super.onViewCreated(view, savedInstanceState)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }

    class BackStackEntry : BackStack.Entry() {
        override fun getBodyClass(): Class<out BaseFragment> {
            return fragmentClass as Class<out BaseFragment>
        }

        override fun getHeadClass(activity: MainActivity): Class<out BaseFragment> {
            return if (FeatureCheck.isLandscape(activity, "mainActivity", "mainActivity.resources")) {
                HeadLoggedInLandscapeFragment::class.java
            } else {
                IngameFriendRequestsHeadFragment::class.java
            }
        }

        override fun getHeadOffset(activity: MainActivity, actionBarSize: Int, statusBarSize: Int, displayHeight: Int): Int {
            return HeadLoggedInLandscapeFragment.calculateTabOffset(actionBarSize, statusBarSize, displayHeight)
        }

        override fun getNavigationClass(activity: MainActivity): Class<out AnimatedFragment> {
            return if (FeatureCheck.isLandscape(activity, "mainActivity", "mainActivity.resources")) {
                BaseLandscapeBackButtonFragment::class.java
            } else {
                NavigationButtonsFragment::class.java
            }
        }

        override fun usesSlideAnimation(): Boolean {
            return true
        }

        override fun isOverlay(): Boolean {
            return true
        }

        override fun canLeave(mainActivity: MainActivity): Boolean {
            return false
        }

        override val fragmentClass = IngameFriendRequestsFragment::class.java
        override fun getBodyOffset(activity: MainActivity, actionBarSize: Int, statusBarSize: Int, displayHeight: Int): Int {
            return if (actionBarSize >= 600.dp.roundToInt()) (actionBarSize * 0.1f).roundToInt() else 0
        }

        override fun computeWidth(activity: MainActivity, actionBarSize: Int, statusBarSize: Int, displayHeight: Int): Int {
            return 68.dp.roundToInt() + statusBarSize
        }

        override fun getSidebarWidth(activity: MainActivity, actionBarSize: Int, statusBarSize: Int, displayHeight: Int): Int {
            return HeadLoggedInLandscapeFragment.calculateTabWidth(actionBarSize, statusBarSize, displayHeight)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(source: Parcel): BackStackEntry? {
                    return BackStackEntry()
                }

                override fun newArray(size: Int): Array<BackStackEntry?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
