/*
 * Shows one list that merges received donations and incoming friend requests, each with accept and
 * decline actions. onViewCreated attaches a MessagesAdapter, registers donationsListener and
 * friendsListener with the shared services and calls refreshData. Each listener turns its service
 * result into an Either of rows or an error, stores it in donations or friendRequests, and calls
 * rebuildItems. rebuildItems merges the two results and passes the rows to updateItems, which
 * submits them to the adapter and switches between the progress bar and the list. findCachedView
 * memoizes view lookups in viewCache, which onDestroyView and resetState clear.
 */
package app.social

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.ShopItemStatus
import com.sellerex.id.ui.messages.MessagesFragment
import com.sellerex.id.ui.profile.LinearLayoutManagerWrapper
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.view.WidthAdjustingMultilineButton
import common.BaseRowAdapter
import app.friend.divider
import app.account.ui.Either
import app.account.ui.ErrorRow
import app.account.ui.MessageRow
import app.account.ui.RoundedItem
import app.account.ui.RowAdapter
import app.account.ui.SupercellIdFormatter
import common.ViewUtils
import common.failWeak
import common.shouldRoundBottomCorners
import common.shouldRoundTopCorners
import app.dialog.BaseDialogFragment
import app.dialog.ConfirmDialogFragment2
import app.dialog.TabFragment
import donation.ShopData
import app.identity.Friends
import styling.applyContainerBackground
import util.getMainActivity
import util.isTablet
import views.setImageFromKey
import views.setTextKeyWithArgs
import views.setTextKeyWithFormatter
import java.lang.ref.WeakReference

class MessagesFriendsFragment : TabFragment() {
	/**
	 * Null until the donations listener delivers a result. Left holds ReceivedDonationRow items
	 * sorted by DonationDateComparator, and Right holds the error.
	 */
	var donations: Either<List<RoundedItem>, NormalizedError>? = null
	/**
	 * Null until the friends listener delivers a result. Left holds FriendRequestRow items, only
	 * for invites whose relationship is Acquaintance, and Right holds the error.
	 */
	var friendRequests: Either<List<RoundedItem>, NormalizedError>? = null
	/**
	 * Last list passed to updateItems; null means the loading state. Also seeds the adapter when
	 * the view is created again.
	 */
	var items: List<RoundedItem>? = null

	/**
	 * Maps a view id to its looked-up view. It must be cleared whenever the view hierarchy goes
	 * away, or lookups would return views from a destroyed layout.
	 */
	var viewCache: HashMap<Int, View?>? = null

	/**
	 * Kept so onDestroyView can detach it from the parent's toolbar container, which it was added
	 * to on tablets.
	 */
	private var toolbarLayoutListener: View.OnLayoutChangeListener? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_messages_friends_page, container, false)
	}

	/**
	 * Unregisters both service listeners before teardown so no later callback runs rebuildItems
	 * against this destroyed view.
	 */
	override fun onDestroyView() {
		SupercellId.sharedServices.donations().removeListener(donationsListener)
		SupercellId.sharedServices.friends().removeListener(friendsListener)
		// The listener is found through the parent fragment's view; if the parent or its view is
		// already gone, the safe-call chain ends and nothing is removed.
		toolbarLayoutListener?.let { listener ->
			(parentFragment as? MessagesFragment)?.view?.findViewById<FrameLayout>(R.id.toolbar_container)
				?.removeOnLayoutChangeListener(listener)
		}
		toolbarLayoutListener = null

		super.onDestroyView()

		viewCache?.clear()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Each time the parent's toolbar lays out, the list's top padding becomes the base list
		// padding plus the toolbar height. For example, 16 px + 120 px gives 136 px. The runnable
		// is posted only when that differs from the stored padding, so repeated layouts of the
		// same height do nothing.
		fun setupTabletLayout() {
			val originalTopPadding = resources.getDimensionPixelSize(R.dimen.list_padding_vertical)
			(parentFragment as? MessagesFragment)?.let {
				it.view?.findViewById(R.id.toolbar_container) as FrameLayout?
			}?.addOnLayoutChangeListener(View.OnLayoutChangeListener { header, _, _, _, _, _, _, _, _ ->
				(findCachedView(R.id.messagesList) as RecyclerView?)?.let { groupList ->
					val newTopPadding = originalTopPadding + header.height
					if (newTopPadding != ViewUtils.getOriginalPaddingTop(groupList)) {
						// Posting runs the padding change after the current layout callback
						// instead of inside it.
						groupList.post(ScrollRestoreRunnable(groupList, newTopPadding))
					}
				}
			}.also { toolbarLayoutListener = it })
		}

		if (resources.isTablet) {
			setupTabletLayout()
		}

		// At this point the list has no adapter, so this call only sets progress bar and list
		// visibility from any items kept from an earlier view.
		updateItems(items)

		(findCachedView(R.id.messagesList) as RecyclerView).setHasFixedSize(true)
		(findCachedView(R.id.messagesList) as RecyclerView).layoutManager = LinearLayoutManagerWrapper(context)
		(findCachedView(R.id.messagesList) as RecyclerView).adapter = MessagesAdapter(this, items ?: listOf())

		// Registered after the adapter is set, because each callback ends in updateItems, which
		// submits rows to that adapter.
		SupercellId.sharedServices.donations().addListener(donationsListener)
		SupercellId.sharedServices.friends().addListener(friendsListener)

		// Only asks both services to reload; the results arrive later through donationsListener
		// and friendsListener.
		refreshData()
	}

	override fun onTabSelected() {
		SupercellId.sharedServices.analytics.trackView("Messages - Friends")
	}

	fun refreshData() {
		SupercellId.sharedServices.donations().refresh()
		SupercellId.sharedServices.friends().refresh()
	}

	/**
	 * Null shows the progress bar and hides the list (INVISIBLE, so it keeps its layout). Any
	 * list, even an empty one, shows the list instead. Null is still submitted to the adapter.
	 */
	fun updateItems(newItems: List<RoundedItem>?) {
		items = newItems

		if (newItems == null) {
			(findCachedView(R.id.messagesList) as RecyclerView?)?.let { it.visibility = View.INVISIBLE }
			(findCachedView(R.id.progressBar))?.let { it.visibility = View.VISIBLE }
		} else {
			(findCachedView(R.id.messagesList) as RecyclerView?)?.let { it.visibility = View.VISIBLE }
			(findCachedView(R.id.progressBar))?.let { it.visibility = View.INVISIBLE }
		}

		((findCachedView(R.id.messagesList) as RecyclerView?)?.adapter as? MessagesAdapter)?.submitList(newItems)
	}

	/**
	 * Copies the properties into locals so the smart casts to Either.Left and Either.Right below
	 * work on values that cannot change in between.
	 */
	fun rebuildItems() {
		val friendRequests = friendRequests
		val donations = donations

		// The list stays in the loading state until both sources have reported.
		val requestsRow = if (friendRequests == null || donations == null) {
			null
		} else if (friendRequests is Either.Right) {
			listOf(ErrorRow(friendRequests.value))
		} else if (donations is Either.Right) {
			listOf(ErrorRow(donations.value))
		} else {
			// (friendRequests is Either.Left) && (donations is Either.Left)
			val receivedDonations = donations.left
			// A section header is added only when its section has rows, so an empty section leaves
			// no header behind.
			val donationsList = if (receivedDonations.isNullOrEmpty()) {
				emptyList<RoundedItem>()
			} else {
				listOf(SectionHeaderRow("account_messages_donations_header")) + receivedDonations
			}

			val receivedRequests = friendRequests.left
			val friendRequestsList = if (receivedRequests.isNullOrEmpty()) {
				emptyList<RoundedItem>()
			} else {
				listOf(SectionHeaderRow("account_messages_friend_requests_header")) + receivedRequests
			}

			// Donations always come before friend requests.
			val joinList = donationsList + friendRequestsList
			if (joinList.isNotEmpty()) {
				// Consecutive rows of the same kind are separated by a divider
				joinList.foldIndexed(mutableListOf<RoundedItem>()) {
					index: Int,
					acc: MutableList<RoundedItem>,
					el: RoundedItem ->
					if (index > 0 && joinList[index - 1].javaClass == el.javaClass) {
						acc.addAll(listOf(divider, el))
					} else {
						acc.add(el)
					}
					acc
				}
			} else {
				// Shown only when both sources succeeded and both are empty.
				listOf(MessageRow("account_messages_no_new_messages"))
			}
		}

		updateItems(requestsRow)
	}

	/**
	 * Creates the cache on first use. On a miss it looks the id up in the current root view. It
	 * returns null without caching when the fragment has no view. A null lookup result is stored,
	 * but since a null entry counts as a miss, it is looked up again on the next call.
	 */
	fun findCachedView(id: Int): View? {
		if (viewCache == null) {
			viewCache = HashMap()
		}
		var view = viewCache!![id]
		if (view == null) {
			val rootView = this.view ?: return null
			view = rootView.findViewById(id)
			viewCache!!.put(id, view)
		}

		return view
	}

	/**
	 * Drops cached views so later lookups resolve against the current view hierarchy.
	 */
	override fun resetState() {
		viewCache?.clear()
	}

	/**
	 * Null ShopData or null shopItems maps to null. Through rebuildItems that puts the screen back
	 * into the loading state.
	 */
	val donationsListener: (ShopData?) -> Unit = { donations: ShopData? ->
		this@MessagesFriendsFragment.donations = when (val shopItems = donations?.shopItems) {
			is Either.Left -> Either.Left(shopItems.value.donationsReceived.map { shopItem ->
				ReceivedDonationRow(shopItem)
			}.sortedWith(DonationDateComparator()))
			is Either.Right -> Either.Right(shopItems.value)
			null -> null
		}

		rebuildItems()
	}

	/**
	 * Invites whose relationship is not Acquaintance are dropped. The Acquaintance instance found
	 * by the check is kept in the row, so binding can read its timestamp.
	 */
	val friendsListener: (Either<Friends, NormalizedError>?) -> Unit = { friends ->
		friendRequests = when (friends) {
			is Either.Left -> Either.Left(friends.value.receivedInvites.mapNotNull {
				val relationship = it.relationship
				if (relationship is IdRelationshipStatus.Acquaintance) {
					FriendRequestRow(it, relationship)
				} else {
					null
				}
			}.sortedWith(FriendRequestComparator()))
			is Either.Right -> Either.Right(friends.value)
			null -> null
		}

		rebuildItems()
	}

	/**
	 * Saves the layout manager's state before the padding change and restores it afterwards, so
	 * changing the top padding does not move the scroll position.
	 */
	class ScrollRestoreRunnable(
			private val groupList: RecyclerView,
			private val paddingTop: Int
	) : Runnable {
		override fun run() {
			val scrollState = groupList.layoutManager?.onSaveInstanceState()
			ViewUtils.setOriginalPaddingTop(groupList, paddingTop)
			groupList.layoutManager?.onRestoreInstanceState(scrollState)
		}
	}

	/**
	 * Binds rows by their runtime type. Because holders are recycled, each branch sets again every
	 * enabled state and click listener it uses.
	 */
	class MessagesAdapter(fragment: MessagesFriendsFragment, rows: List<RoundedItem>)
		: app.account.ui.FragmentListPresenter<MessagesFriendsFragment>(fragment, rows) {
		override fun bindItem(holder: app.account.ui.RowAdapter.RowViewHolder, position: Int, item: RoundedItem) {
			val containerView = holder.containerView

			if (item is SectionHeaderRow) {
				containerView.findViewById<TextView>(R.id.title)
					.setTextKeyWithFormatter(item.titleKey, null)
			} else if (item is FriendRequestRow) {
				// The first row gets 0 for the start value and the last row gets 0 for the end
				// value; every other row gets the horizontal list padding. With three rows and
				// padding p: position 0 gives (0, p), position 1 gives (p, p), and position 2
				// gives (p, 0).
				val startPadding = if (position != 0) containerView.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal) else 0
				val endPadding = if (position != items.size - 1) containerView.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal) else 0

				containerView.findViewById<ConstraintLayout>(R.id.messageContainer)
					.applyContainerBackground(items.shouldRoundTopCorners(position), items.shouldRoundBottomCorners(position), startPadding, endPadding)

				containerView.findViewById<ImageView>(R.id.friendImageView)
					.setImageFromKey(item.friend.image)

				containerView.findViewById<TextView>(R.id.friendNameLabel).text =
					item.friend.name ?: SupercellIdFormatter.toDisplayCode(item.friend.scid)

				// A known name is shown in black. Without a name, the label shows the display code
				// made from scid, in gray.
				containerView.findViewById<TextView>(R.id.friendNameLabel).setTextColor(item.friend.name
						?.let { ContextCompat.getColor(containerView.context, R.color.black) }
						?: ContextCompat.getColor(containerView.context, R.color.gray40))

				containerView.findViewById<TextView>(R.id.friendRequestLabel)
						.setTextKeyWithFormatter("account_messages_friend_request", null)

				containerView.findViewById<TextView>(R.id.requestStatusLabel)
					.setTextKeyWithArgs(item.relationship.timestamp)

				// Re-enabled on every bind, because a recycled holder may carry buttons that were
				// disabled by an earlier tap.
				containerView.findViewById<WidthAdjustingMultilineButton>(R.id.confirmButton).isEnabled = true
				containerView.findViewById<WidthAdjustingMultilineButton>(R.id.declineButton).isEnabled = true

				// Disables only the tapped button; the other button stays enabled.
				containerView.findViewById<WidthAdjustingMultilineButton>(R.id.confirmButton).setOnClickListener { view ->
					(view as? Button)?.isEnabled = false

					SupercellId.sharedServices.analytics.trackEvent(
							"Messages - Friends - Friend Request", "click", "Accept")

					SupercellId.sharedServices.friends().accept(item.friend.scid).failWeak(fragment, ReportErrorToActivityAlt)
				}

				containerView.findViewById<WidthAdjustingMultilineButton>(R.id.declineButton).setOnClickListener { view ->
					(view as? Button)?.isEnabled = false

					SupercellId.sharedServices.analytics.trackEvent(
							"Messages - Friends - Friend Request", "click", "Decline")

					SupercellId.sharedServices.friends().decline(item.friend.scid).failWeak(fragment, ReportErrorToActivityAlt3)
				}

				// Tapping the row opens the sender's public profile. Nothing happens when
				// getMainActivity returns null.
				containerView.findViewById<ConstraintLayout>(R.id.messageContainer).isEnabled = true
				containerView.findViewById<ConstraintLayout>(R.id.messageContainer).setOnClickListener {
					getMainActivity(fragment)?.also { mainActivity ->
						val entry = PublicProfileFragment.BackStackEntry(null,
								item.friend.scid, item.friend.name,
								item.friend.image, item.relationship,
								null, item.friend.blockIncomingFriendRequests, null)

						mainActivity.showEntry(entry, null)
					}
				}
			} else if (item is ReceivedDonationRow) {
				val startPadding = if (position != 0) containerView.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal) else 0
				val endPadding = if (position != items.size - 1) containerView.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal) else 0

				containerView.findViewById<ConstraintLayout>(R.id.messageContainer)
					.applyContainerBackground(items.shouldRoundTopCorners(position), items.shouldRoundBottomCorners(position), startPadding, endPadding)

				// Image, name and sender are read only when the status is DonationReceived; for
				// any other status, null is passed to the setters.
				containerView.findViewById<ImageView>(R.id.friendImageView)
					.setImageFromKey((item.shopItem.status as? ShopItemStatus.DonationReceived)?.image)

				// Falls back to the display code of fromScid when there is no name.
				containerView.findViewById<TextView>(R.id.friendNameLabel).text =
					(item.shopItem.status as? ShopItemStatus.DonationReceived)?.name ?:
					(item.shopItem.status as? ShopItemStatus.DonationReceived)?.fromScid?.let { SupercellIdFormatter.toDisplayCode(it) }

				containerView.findViewById<TextView>(R.id.friendNameLabel).setTextColor(
					(item.shopItem.status as? ShopItemStatus.DonationReceived)?.name
					?.let { ContextCompat.getColor(containerView.context, R.color.black) }
					?: ContextCompat.getColor(containerView.context, R.color.gray40))

				bindDonationMessage(containerView.findViewById(R.id.friendRequestLabel), item.shopItem, null)

				// The label is wrapped in a WeakReference so the pending image load does not keep
				// a recycled view alive. The file name uses the first application, and first()
				// throws if applications is empty.
				val gameIconImageView = WeakReference(containerView.findViewById<TextView>(R.id.friendRequestLabel))
				SupercellId.sharedServices.imageLoader.loadImage(
						"pass_${item.shopItem.applications.first()}" + ".png", GameIconBinder(gameIconImageView, item.shopItem))

				containerView.findViewById<TextView>(R.id.requestStatusLabel)
					.setTextKeyWithArgs(item.donationDate)

				containerView.findViewById<WidthAdjustingMultilineButton>(R.id.confirmButton).isEnabled = true
				containerView.findViewById<WidthAdjustingMultilineButton>(R.id.declineButton).isEnabled = true

				// Unlike friend requests, accepting a donation disables both buttons.
				containerView.findViewById<WidthAdjustingMultilineButton>(R.id.confirmButton).setOnClickListener { _ ->
					containerView.findViewById<WidthAdjustingMultilineButton>(R.id.confirmButton).isEnabled = false
					containerView.findViewById<WidthAdjustingMultilineButton>(R.id.declineButton).isEnabled = false

					SupercellId.sharedServices.analytics.trackEvent(
							"Messages - Friends - Donation", "click", "Accept")

					SupercellId.sharedServices.donations().accept(item.shopItem).failWeak(fragment, ReportErrorToActivity)
				}

				// Decline goes through a confirmation dialog before the service is called.
				containerView.findViewById<WidthAdjustingMultilineButton>(R.id.declineButton)
						.setOnClickListener(DonationDeclineClickListener(this, containerView, item))

				// Donation rows are not clickable. The listener is cleared because this holder may
				// have been bound earlier as a friend-request row with a profile click.
				containerView.findViewById<ConstraintLayout>(R.id.messageContainer).isEnabled = false
				containerView.findViewById<ConstraintLayout>(R.id.messageContainer).setOnClickListener(null)
			} else if (item is ErrorRow) {
				// Clears any top margin on the error container so the error row sits at the top of
				// the list.
				containerView.findViewById<LinearLayout>(R.id.errorContainer).let {
					ViewUtils.getMarginLayoutParams(it)?.topMargin = 0
					it.requestLayout()
				}

				containerView.findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setOnClickListener {
					SupercellId.sharedServices.analytics.trackEvent(
							"Messages - Friends" , "click", "Retry")
					// Reloads both sources; the listeners then rebuild the list.
					fragment.refreshData()
				}
			} else if (item is MessageRow) {
				// Made visible on every bind, since the layout may not show this image by default.
				val messageImage = containerView.findViewById<ImageView>(R.id.message_image)
				messageImage.visibility = View.VISIBLE
			}
		}

		/**
		 * Disables both buttons and shows the confirmation dialog. Confirm runs
		 * DonationConfirmDeclineAction and cancel runs DonationCancelDeclineAction, which turns
		 * the buttons back on. The dialog is shown only when getMainActivity finds an activity.
		 */
		class DonationDeclineClickListener(
				private val adapter: MessagesAdapter,
				private val containerView: View,
				private val item: RoundedItem)
			: View.OnClickListener {
			override fun onClick(v: View?) {
				containerView.findViewById<WidthAdjustingMultilineButton>(R.id.confirmButton).isEnabled = false
				containerView.findViewById<WidthAdjustingMultilineButton>(R.id.declineButton).isEnabled = false

				SupercellId.sharedServices.analytics.trackEvent(
						"Messages - Friends - Donation", "click", "Decline")

				getMainActivity(adapter.fragment)?.also { mainActivity ->
					ConfirmDialogFragment2.Builder("account_received_donation_confirm_decline_heading",
							"account_received_donation_confirm_decline_btn_confirm",
							"account_received_donation_confirm_decline_btn_cancel")
							.let { builder ->
								builder.setText("account_received_donation_confirm_decline_description")
								builder.build()
							}.also { dialog ->
								dialog.onConfirm = DonationConfirmDeclineAction(this)
								dialog.onCancelCallback = DonationCancelDeclineAction(this)

								mainActivity.showDialog(dialog, "popupDialog")
							}
				}
			}

			/**
			 * The cast holds because bindItem creates this listener only for ReceivedDonationRow
			 * items.
			 */
			class DonationConfirmDeclineAction(private val parent: DonationDeclineClickListener)
				: (ConfirmDialogFragment2) -> Unit {
				override fun invoke(dialog: ConfirmDialogFragment2) {
					SupercellId.sharedServices.analytics.trackEvent(
							"Messages - Friends - Donation - Confirm Decline", "click", "Confirm")

					SupercellId.sharedServices.donations().
							decline((parent.item as ReceivedDonationRow).shopItem).failWeak(parent.adapter.fragment, ReportErrorToActivityAlt2)
				}
			}

			/**
			 * Re-enables the buttons disabled in onClick so the user can act on the donation
			 * again.
			 */
			class DonationCancelDeclineAction(private val parent: DonationDeclineClickListener)
				: (BaseDialogFragment) -> Unit {
				override fun invoke(dialog: BaseDialogFragment) {
					SupercellId.sharedServices.analytics.trackEvent(
							"Messages - Friends - Donation - Confirm Decline", "click", "Cancel")

					parent.containerView.findViewById<WidthAdjustingMultilineButton>(R.id.confirmButton).isEnabled = true
					parent.containerView.findViewById<WidthAdjustingMultilineButton>(R.id.declineButton).isEnabled = true
				}
			}
		}
	}
}
