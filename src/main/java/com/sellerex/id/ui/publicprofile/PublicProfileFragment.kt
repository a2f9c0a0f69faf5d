/*
 * Shows another user's public profile: a header with name, tag, avatar and presence, a
 * relationship button with its dialogs, and sub-pages of games plus, for friends, a friends page.
 * onViewCreated binds a first state built from the back stack entry, registers with the friends
 * store and requests the profile by scid or by profileId, with results passed to
 * ProfileStateUpdater. bindProfile is where profileState is written and every header view, tab and
 * child games page is refreshed. Friend actions bind an optimistic ProfileState.LocalChange first
 * and then submit the store call to requests, whose error handler rebinds the unwrapped state.
 * BackStackEntry carries the navigation arguments through a Parcel and decides head, navigation
 * and widths, reusing the earlier profile or invite entry where the layout allows.
 */
package com.sellerex.id.ui.publicprofile

import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.h_2
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.FlowPager
import androidx.viewpager.widget.ViewPager
import animation.Easing
import assets.setImageAsset
import assets.setImageKey
import assets.setTextKeyWithFormatter
import assets.textViewKeys
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdPresenceStatus
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.DialogButton
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.ingame.addfriends.IngameAddFriendsFragment
import com.sellerex.id.ui.ingame.invite.IngameInviteToPlayFragment
import com.sellerex.id.ui.invitefriends.InviteFriendsFragment
import com.sellerex.id.ui.profile.ProfileFragment
import com.sellerex.id.util.KParcelable
import com.sellerex.id.view.SubPageTabLayout
import app.dialog.AnimatedFragment
import app.dialog.BaseLandscapeBackButtonFragment
import app.dialog.ChoiceDialog
import app.dialog.ConfirmDialogFragment2
import app.dialog.HeadLoggedInFragment
import app.dialog.HeadLoggedInNarrowFragment
import app.dialog.HeadNoneFragment
import app.dialog.NavigationBackFragment
import app.dialog.NavigationButtonsFragment
import donation.FriendsStore
import app.icons.IconDrawable
import app.identity.IdPublicProfile
import app.identity.Image
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import app.publicprofile.CancelRequestAction
import app.publicprofile.ProfileActionsDialog
import app.publicprofile.ProfileState
import app.publicprofile.ProfileStateUpdater
import app.publicprofile.PublicProfileFriendsFragment
import app.publicprofile.PublicProfileGamesFragment
import app.publicprofile.RemoveFriendAction
import app.publicprofile.SendRequestAction
import app.publicprofile.ShowErrorAction
import social.ProfileByIdResponseParser
import social.ProfileByIdResultMapper
import social.ProfileResponseParser
import social.ProfileResultMapper
import app.account.ui.AsyncDiffer
import app.account.ui.DelayedSpringLauncher
import app.account.ui.SubPageAdapter
import app.account.ui.SubPageTab
import uikit.adjustSizeToImage
import uikit.getLayoutParams
import uikit.runAfterLayout
import uikit.screenRect
import uikit.subscribeUiWith
import uikit.then
import app.util.dp
import util.isTabletMode
import util.isWideScreen
import util.mainActivity
import util.supportsMainActivityFlow
import app.util.toPixels
import vector.applyDensityScale
import vector.lineToRelativeX
import vector.moveToPoint
import vector.relativeLineTo
import java.util.Date
import kotlin.math.abs

/**
 * As a FriendsStore.Listener it receives profile and relationship updates for every user and
 * filters them by the scid this page resolves to.
 */
class PublicProfileFragment : BaseFragment(), FriendsStore.Listener {

	companion object {
		/**
		 * bindProfile compares old and new tab lists with equality, so these shared instances are
		 * what keep an unchanged list from resetting the pager.
		 */
		val gamesTab = SubPageTab(
			"account_friend_profile_games_tab",
			PublicProfileGamesFragment::class.java
		)
		val friendsTab = SubPageTab(
			"account_friend_profile_friends_tab",
			PublicProfileFriendsFragment::class.java
		)

		/**
		 * Only a server or entry state whose relationship is Friends gets two tabs; a LocalChange
		 * always gets the games tab alone, so after an optimistic accept the friends tab waits
		 * until a confirmed state is bound.
		 */
		private fun tabsFor(profile: ProfileState?): List<SubPageTab> {
			return when {
				profile == null -> listOf(gamesTab)
				profile is ProfileState.LocalChange -> listOf(gamesTab)
				profile.relationship is IdRelationshipStatus.Acquaintance.Friends -> listOf(
					gamesTab,
					friendsTab
				)
				else -> listOf(gamesTab)
			}
		}
	}

	/**
	 * Does nothing when the scid or the current state is unknown; otherwise the header switches to
	 * RequestSent, stamped with the current time, before the store call is even started.
	 */
	internal fun sendFriendRequest() {
		val scid = resolveScid()
		if (scid != null) {
			val table = profileState
			if (table != null) {
				val profile = ProfileState.LocalChange(
					table,
					IdRelationshipStatus.Acquaintance.RequestSent(Date())
				)
				bindProfile(profile)

				// The entry's sourceUrl is forwarded with the request; with no entry null is
				// passed.
				val backStackEntry = h_2.i(this) as BackStackEntry?
				requests.submit(
					SupercellId.sharedServices.friendsStore.checkFriend(
						scid,
						backStackEntry?.sourceUrl
					)
				)
			}
		}
	}

	/**
	 * One-shot flag copied from the back stack entry in onCreate and cleared by the first
	 * bindProfile that has a non-null profile.
	 */
	private var openAddFriendDialog: Boolean = false

	/**
	 * Both set by the SubPageAdapter callback in onViewCreated whenever a page view is reported;
	 * the recycler is the page's first direct RecyclerView child.
	 */
	private var scrollContainer: NestedScrollView? = null
	private var recycler: RecyclerView? = null

	/**
	 * Looked up again on each read, so it is null whenever the fragment has no view.
	 */
	private val tabPager: ViewPager?
		get() = this.view?.findViewById<FlowPager>(R.id.tab_pager)

	/**
	 * Points the base class at the recycler of the most recently reported page.
	 */
	override val recyclerView: RecyclerView?
		get() = recycler

	override val animatedView: View?
		get() = view?.findViewById<RelativeLayout>(R.id.toolbar_wrapper)

	// Profile State
	internal var profileState: ProfileState? = null
	val profile: ProfileState? get() = profileState

	/** The shown profile's scid, once it is known. */
	fun scid(): String? = resolveScid()
	/**
	 * Errors from submitted store calls show an error through the main activity, then rebind from
	 * profileState?.unwrap() so the optimistic LocalChange is no longer what is on screen.
	 */
	val requests = AsyncDiffer<Any>({ }) { e ->
		mainActivity?.showError(e, null)
		bindProfile(profileState?.unwrap())
	}

	/**
	 * A loaded profile's scid wins; before that the back stack entry's scid is used, and it stays
	 * null for a page opened only by profileId until the server answers.
	 */
	internal fun resolveScid(): String? {
		return profileState?.scid ?: (h_2.i(this) as BackStackEntry?)?.scid
	}

	// Data Flows
	private val scidDeferred = CompletableDeferred<String>()
	val scid: Deferred<String> = scidDeferred

	/**
	 * Accept binds an optimistic Friends state and declining binds Strangers, each followed by the
	 * matching store call; either branch is skipped when the scid or the state is unknown, and any
	 * other button does nothing but close.
	 */
	internal fun showAddFriendDialog(activity: MainActivity) {
		val dialog = ChoiceDialog()
		// Unused text and string-argument keys are written explicitly as null.
		dialog.arguments = (dialog.arguments ?: Bundle()).apply {
			putString("titleKey", "account_friend_profile_dialog_pending_received_heading")
			putString("textKey", null)
			putString("okButtonKey", "account_friend_profile_dialog_pending_received_ok")
			putString("cancelButtonKey", "account_friend_profile_dialog_pending_received_cancel")
			putStringArrayList("titleStringKey", null)
			putStringArrayList("textStringKey", null)
		}
		dialog.onChoice = { _, decision ->
			when (decision) {
				DialogButton.POSITIVE -> {
					SupercellId.sharedServices.analytics.trackEvent(
						"Public Profile - Friend Request Dialog",
						"click",
						"Accept"
					)

					val scid = resolveScid()
					if (scid != null) {
						val table = profileState
						if (table != null) {
							bindProfile(
								ProfileState.LocalChange(
									table,
									IdRelationshipStatus.Acquaintance.Friends(Date())
								)
							)
							requests.submit(SupercellId.sharedServices.friendsStore.acceptFriendRequest(scid))
						}
					}
				}
				DialogButton.NEGATIVE -> {
					SupercellId.sharedServices.analytics.trackEvent(
						"Public Profile - Friend Request Dialog",
						"click",
						"Decline"
					)

					val scid = resolveScid()
					if (scid != null) {
						val table = profileState
						if (table != null) {
							bindProfile(ProfileState.LocalChange(table, IdRelationshipStatus.Strangers))
							requests.submit(SupercellId.sharedServices.friendsStore.rejectFriendRequest(scid))
						}
					}
				}
				else -> {
				}
			}
			Unit
		}
		activity.showDialog(dialog, "popupDialog")
	}

	/**
	 * Returns early without storing the state when there is no view, so updates arriving before
	 * onViewCreated or after the view is gone are dropped. oldTabs is taken before the assignment
	 * so the tab comparison below sees the previous state.
	 */
	internal fun bindProfile(profile: ProfileState?) {
		if (view == null) return
		val oldTabs = tabsFor(profileState)
		profileState = profile

		// A null profile hides all profile content and shows the progress bar; any non-null
		// profile does the reverse.
		if (profile != null) {
			view?.findViewById<FrameLayout>(R.id.tab_container)?.visibility = View.VISIBLE
			view?.findViewById<View>(R.id.profile_container_shadow)?.visibility = View.VISIBLE
			view?.findViewById<View>(R.id.profile_container_background)?.visibility = View.VISIBLE
			view?.findViewById<View>(R.id.profile_container)?.visibility = View.VISIBLE
			view?.findViewById<RelativeLayout>(R.id.public_profile_content)?.visibility =
				View.VISIBLE
			requireView().findViewById<FrameLayout>(R.id.public_profile_progress_bar).visibility =
				View.GONE
		} else {
			view?.findViewById<FrameLayout>(R.id.tab_container)?.visibility = View.GONE
			view?.findViewById<View>(R.id.profile_container_shadow)?.visibility = View.GONE
			view?.findViewById<View>(R.id.profile_container_background)?.visibility = View.GONE
			view?.findViewById<View>(R.id.profile_container)?.visibility = View.GONE
			view?.findViewById<RelativeLayout>(R.id.public_profile_content)?.visibility =
				View.GONE
			requireView().findViewById<FrameLayout>(R.id.public_profile_progress_bar).visibility =
				View.VISIBLE
		}

		// True when the scid is known but the name is not; then the name line shows displayScid in
		// gray and the tag line shows the localized not-updated text. With both known, the name is
		// black and the tag shows displayScid.
		val displayScid = profile?.scid != null && profile.name == null

		view?.findViewById<TextView>(R.id.profile_name)?.apply {
			if (displayScid) {
				text = profile?.displayScid
				setTextColor(ContextCompat.getColor(context, R.color.gray40))
			} else {
				text = profile?.name
				setTextColor(ContextCompat.getColor(context, R.color.black))
			}
		}

		view?.findViewById<TextView>(R.id.profile_tag)?.apply {
			if (displayScid) {
				setTextKeyWithFormatter("account_friend_not_updated", null)
			} else {
				// Removing the view from textViewKeys keeps a key set by the other branch on an
				// earlier bind from being applied over this plain text.
				textViewKeys.remove(this)
				text = profile?.displayScid
			}
		}

		view?.findViewById<ImageView>(R.id.profile_image)?.apply {
			setImageAsset(profile?.image)
		}

		// Enabled reflects presence, while visibility below depends only on being friends, so a
		// friend without presence still shows the indicator in its disabled state.
		view?.findViewById<ImageView>(R.id.online_status_indicator)?.apply {
			isEnabled = profile != null && profile.hasPresence
		}

		view?.findViewById<ImageView>(R.id.online_status_indicator)?.apply {
			visibility = if (profile?.relationship is IdRelationshipStatus.Acquaintance.Friends) {
				View.VISIBLE
			} else {
				View.GONE
			}
		}
		view?.findViewById<TextView>(R.id.online_status_text)?.apply {
			visibility = if (profile?.relationship is IdRelationshipStatus.Acquaintance.Friends
				&& profile.hasPresence
			) {
				View.VISIBLE
			} else {
				View.GONE
			}
		}

		val profileTag = view?.findViewById<TextView>(R.id.profile_tag)
		// Image, name and tag all open the same actions dialog, anchored at the tag's screen rect.
		// Each bind replaces the listeners, so they capture this bind's profile, and the dialog is
		// shown only when a name, QR code URL or universal link exists.
		profileTag?.also { tag ->
			for (view in listOfNotNull(
				view?.findViewById<ImageView>(R.id.profile_image),
				view?.findViewById<TextView>(R.id.profile_name),
				view?.findViewById<TextView>(R.id.profile_tag)
			)) {
				view.setOnClickListener(
					object : View.OnClickListener {
						override fun onClick(view: View?) {
							if (profile != null && (profile.name != null || profile.qrCodeUrl != null || profile.universalLink != null)) {
								val activity = this@PublicProfileFragment.mainActivity
								if (activity != null) {
									SupercellId.sharedServices.analytics.trackEvent(
										"Public Profile",
										"click",
										"Profile Name"
									)
									val rect = tag.screenRect()
									val dialog = ProfileActionsDialog()
									dialog.arguments = (dialog.arguments ?: Bundle()).apply {
										putParcelable("rect", rect)
										putString("scid", profile.scid)
										putString("name", profile.name)
										putString("qrCodeUrl", profile.qrCodeUrl)
										putString("universalLink", profile.universalLink)
									}
									activity.showDialog(dialog, "popupDialog")
								}
							}
						}
					}
				)
			}
		}

		// Captured here so the button listener acts on the relationship of this bind; a null
		// relationship makes the click do nothing.
		val relationshipStatus = profile?.relationship

		view?.findViewById<FrameLayout>(R.id.profile_status_button)?.apply {
			setOnClickListener {
				when (relationshipStatus) {
					is IdRelationshipStatus.Strangers -> {
						SupercellId.sharedServices.analytics.trackEvent(
							"Public Profile",
							"click",
							"Add friend"
						)
						sendFriendRequest()
					}
					is IdRelationshipStatus.Acquaintance.RequestSent -> {
						SupercellId.sharedServices.analytics.trackEvent(
							"Public Profile",
							"click",
							"Delete pending request"
						)
						val activity = this@PublicProfileFragment.mainActivity
						if (activity != null) {
							val dialog = ConfirmDialogFragment2()
							dialog.arguments = (dialog.arguments ?: Bundle()).apply {
								putString("titleKey", "account_friend_profile_dialog_pending_sent_heading")
								putString("textKey", null)
								putString("okButtonKey", "account_friend_profile_dialog_pending_sent_ok")
								putString("cancelButtonKey", "account_friend_profile_dialog_pending_sent_cancel")
								putStringArrayList("titleStringKey", null)
								putStringArrayList("textStringKey", null)
								putBoolean("destructiveKey", false)
							}
							// Confirming hands control to CancelRequestAction with this fragment.
							dialog.onConfirm = CancelRequestAction(this@PublicProfileFragment)
							activity.showDialog(dialog, "popupDialog")
						}
					}
					is IdRelationshipStatus.Acquaintance.Friends -> {
						SupercellId.sharedServices.analytics.trackEvent(
							"Public Profile",
							"click",
							"Remove friend"
						)
						val activity = this@PublicProfileFragment.mainActivity
						if (activity != null) {
							val dialog = ConfirmDialogFragment2()
							dialog.arguments = (dialog.arguments ?: Bundle()).apply {
								putString("titleKey", "account_friend_profile_dialog_remove_heading")
								putString("textKey", null)
								putString("okButtonKey", "account_friend_profile_dialog_remove_ok")
								putString("cancelButtonKey", "account_friend_profile_dialog_remove_cancel")
								putStringArrayList("titleStringKey", null)
								putStringArrayList("textStringKey", null)
								putBoolean("destructiveKey", false)
							}
							// Confirming hands control to RemoveFriendAction with this fragment.
							dialog.onConfirm = RemoveFriendAction(this@PublicProfileFragment)
							activity.showDialog(dialog, "popupDialog")
						}
					}
					is IdRelationshipStatus.Acquaintance.RequestReceived -> {
						SupercellId.sharedServices.analytics.trackEvent(
							"Public Profile",
							"click",
							"Respond to friend request"
						)
						val activity = this@PublicProfileFragment.mainActivity
						if (activity != null) {
							showAddFriendDialog(activity)
						}
					}
					else -> {
					}
				}
			}
		}

		// With a null relationship the icon and background are left as they were. RequestReceived
		// alone gets its own background drawable.
		view?.findViewById<ImageView>(R.id.profile_status_indicator)?.also { image ->
			relationshipStatus?.also { status ->
				image.setImageDrawable(when (status) {
					is IdRelationshipStatus.Acquaintance.Friends -> {
						IconDrawable(
							"IconFriendStatus",
							18.dp,
							18.dp,
							*arrayOf<Pair<Path, Paint>>(
								Pair(
									Path().apply {
										moveToPoint(5, 8.6282f)
										relativeLineTo(2.8957f, 2.3718f)
										relativeLineTo(6.1043f, -5)
										// applyDensityScale is called after every segment is
										// added, so it runs on the complete path.
										applyDensityScale()
									},
									Paint().apply {
										isAntiAlias = true
										style = Paint.Style.STROKE
										strokeWidth = 2.dp
										color = ContextCompat.getColor(image.context, R.color.white)
									}
								)
							)
						)
					}
					is IdRelationshipStatus.Acquaintance.RequestReceived -> {
						IconDrawable(
							"IconFriendStatusReceived",
							18.dp,
							18.dp,
							*arrayOf<Pair<Path, Paint>>(
								Pair(
									Path().apply {
										moveToPoint(8.1f, 14)
										lineToRelativeX(1.8f)
										relativeLineTo(0, -2)
										lineToRelativeX(-1.8f)
										close()

										moveToPoint(8.15f, 10.8f)
										relativeLineTo(-0.25f, -6.8f)
										lineToRelativeX(2.2f)
										relativeLineTo(-0.25f, 6.8f)
										close()

										applyDensityScale()
									},
									Paint().apply {
										isAntiAlias = true
										style = Paint.Style.FILL
										color = ContextCompat.getColor(image.context, R.color.white)
									}
								)
							)
						)
					}
					is IdRelationshipStatus.Acquaintance.RequestSent -> {
						IconDrawable(
							"IconFriendStatusPending",
							18.dp,
							18.dp,
							*arrayOf<Pair<Path, Paint>>(
								Pair(
									Path().apply {
										moveToPoint(4, 9)
										relativeLineTo(10, 0)

										moveToPoint(10, 5)
										relativeLineTo(4, 4)
										relativeLineTo(-4, 4)

										applyDensityScale()
									},
									Paint().apply {
										isAntiAlias = true
										style = Paint.Style.STROKE
										strokeWidth = 2.dp
										color = ContextCompat.getColor(image.context, R.color.white)
									}
								)
							)
						)
					}
					is IdRelationshipStatus.Strangers -> {
						IconDrawable(
							"IconFriendStatusAdd",
							18.dp,
							18.dp,
							*arrayOf<Pair<Path, Paint>>(
								Pair(
									Path().apply {
										moveToPoint(4, 9)
										relativeLineTo(10, 0)

										moveToPoint(9, 4)
										relativeLineTo(0, 10)

										applyDensityScale()
									},
									Paint().apply {
										isAntiAlias = true
										style = Paint.Style.STROKE
										strokeWidth = 2.dp
										color = ContextCompat.getColor(image.context, R.color.white)
									}
								)
							)
						)
					}
				})
				// Chooses the background by relationship: RequestReceived gets its own drawable,
				// every other relationship the shared indicator background.
				image.background = ContextCompat.getDrawable(
					image.context,
					when (status) {
						is IdRelationshipStatus.Acquaintance.RequestReceived -> R.drawable.friend_status_received_indicator_background
						else -> R.drawable.friend_status_indicator_background
					}
				)
			}
		}
		// Strangers who block incoming requests see the button and its label at 40% opacity; every
		// other case restores full opacity.
		if (profile?.relationship is IdRelationshipStatus.Strangers
			&& profile.blockIncomingFriendRequests
		) {
			view?.findViewById<TextView>(R.id.profile_status_text)?.alpha = 0.4f
			view?.findViewById<FrameLayout>(R.id.profile_status_button)?.alpha = 0.4f
		} else {
			view?.findViewById<TextView>(R.id.profile_status_text)?.alpha = 1f
			view?.findViewById<FrameLayout>(R.id.profile_status_button)?.alpha = 1f
		}
		// Friends get the colored face image, any other relationship the grayscale one, and a null
		// relationship clears it.
		view?.findViewById<ImageView>(R.id.profile_status_image)?.also { icon ->
			when (val key = profile?.relationship?.let {
				if (it is IdRelationshipStatus.Acquaintance.Friends) {
					"friend_face_icon.png"
				} else {
					"friend_face_icon_grayscale.png"
				}
			}) {
				null -> icon.setImageDrawable(null)
				else -> icon.setImageKey(key, hideSpinner = true)
			}
		}
		// Maps each relationship to its localized label key; with a null relationship the text is
		// cleared.
		view?.findViewById<TextView>(R.id.profile_status_text)?.also {
			when (val key = profile?.relationship?.let {
				when (it) {
					is IdRelationshipStatus.Strangers -> {
						"account_friend_profile_status_add"
					}
					is IdRelationshipStatus.Acquaintance.RequestSent -> {
						"account_friend_profile_status_pending_invite_sent"
					}
					is IdRelationshipStatus.Acquaintance.Friends -> {
						"account_friend_profile_status_friend"
					}
					is IdRelationshipStatus.Acquaintance.RequestReceived -> {
						"account_friend_profile_status_pending_invite_received"
					}
				}
			}) {
				null -> it.text = null
				else -> it.setTextKeyWithFormatter(key, null)
			}
		}

		// Runs only when the tab list changed, for example from games only to games plus friends;
		// the adapter gets the new list, the pager returns to the first page and the tab strip
		// shows only for more than one tab.
		val newTabs = tabsFor(profile)
		if (oldTabs != newTabs) {
			view?.findViewById<SubPageTabLayout>(R.id.tabs)?.visibility =
				if (newTabs.size > 1) View.VISIBLE else View.GONE
			tabPager?.also { pager ->
				(pager.adapter as? SubPageAdapter)?.apply { tabs = newTabs; notifyDataSetChanged() }
				pager.currentItem = 0
			}
		}

		// Resync the games data
		var games: PublicProfileGamesFragment? = null
		// A state exception from childFragmentManager is caught and ignored, leaving games null so
		// no child is updated.
		try {
			games = childFragmentManager.fragments
				.mapNotNull { it as? PublicProfileGamesFragment }
				.firstOrNull()
		} catch (e: IllegalStateException) {
			// Child fragment manager is unavailable when not attached
		}
		games?.updateGames(profile)

		// The deferred dialog is chosen from the first non-null profile: Strangers get a
		// send-request confirmation, RequestReceived the accept/decline choice, anything else
		// nothing, and in every case the flag is cleared.
		if (openAddFriendDialog && profile != null) {
			openAddFriendDialog = false
			when (profile.relationship) {
				IdRelationshipStatus.Strangers -> {
					// Send friend request
					mainActivity?.also { activity ->
						val builder = ConfirmDialogFragment2.Builder(
							"account_friend_profile_dialog_send_request_heading",
							"account_friend_profile_dialog_send_request_ok",
							"account_friend_profile_dialog_send_request_cancel"
						)
						// The title's name argument falls back from name to displayScid.
						builder.setTitleStrings("name" to (profile.name ?: profile.displayScid ?: ""))
						val dialog = builder.build()
						// Confirming hands control to SendRequestAction with this fragment.
						dialog.onConfirm = SendRequestAction(this)
						activity.showDialog(dialog, "popupDialog")
					}
				}
				is IdRelationshipStatus.Acquaintance.RequestReceived -> {
					mainActivity?.also { activity -> showAddFriendDialog(activity) }
				}
				else -> {
				}
			}
		}

		// Lets anything awaiting scid proceed once it is known.
		profile?.scid?.also {
			scidDeferred.complete(it)
		}
	}

	/**
	 * A matching update replaces the whole state with a server state, which also replaces any
	 * optimistic LocalChange.
	 */
	override fun onProfileUpdated(profile: IdPublicProfile) {
		if (resolveScid() == profile.scid) {
			bindProfile(ProfileState.FromServer(profile))
		}
	}

	/**
	 * Rebuilds the unwrapped state as the same kind with only the relationship replaced; other
	 * kinds and a null state are ignored and nothing is rebound. Updates for other scids return at
	 * once.
	 */
	override fun onRelationshipChanged(scid: String, relationship: IdRelationshipStatus) {
		if (resolveScid() != scid) return
		profileState?.unwrap()?.let { profile ->
			when {
				profile is ProfileState.FromEntry -> {
					ProfileState.FromEntry(
						profile.scid,
						profile.name,
						profile.image,
						relationship,
						profile.presence,
						profile.blockIncomingFriendRequests
					)
				}
				profile is ProfileState.FromServer -> {
					ProfileState.FromServer(
						profile.scid,
						profile.name,
						profile.image,
						relationship,
						profile.availableSystems,
						profile.connectedSystems,
						profile.presence,
						profile.universalLink,
						profile.qrCodeUrl,
						profile.blockIncomingFriendRequests
					)
				}
				else -> null
			}
		}?.also { bindProfile(it) }
	}

	/**
	 * Only the one-shot dialog flag is read from the entry here; the rest of it is read in
	 * onViewCreated.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		(h_2.i(this) as BackStackEntry?)?.also {
			openAddFriendDialog = it.openAddFriendDialog
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.fragment_public_profile, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The callback runs for each page view: the old recycler's scroll listeners are cleared
		// before it is replaced, then attachScrollListeners wires up the new one.
		val adapter = SubPageAdapter(
			childFragmentManager,
			tabsFor(profileState),
			{ view ->
				scrollContainer = view as? NestedScrollView
				recycler?.clearOnScrollListeners()
				recycler = (view as? ViewGroup)?.let { group ->
					(0 until group.childCount)
						.mapNotNull { group.getChildAt(it) }
						.firstOrNull { it is RecyclerView }
				} as? RecyclerView

				attachScrollListeners()
			}
		)
		tabPager?.also { tabPager ->
			tabPager.adapter = adapter
		}
		view.findViewById<SubPageTabLayout>(R.id.tabs)?.also { tabLayout ->
			tabLayout.getTitleKey = adapter::getTabTitle
			// The tab layout takes its titles from the adapter and follows tabPager.
			tabLayout.setupWithViewPager(tabPager, true)
		}

		// On narrow screens the view is pulled up by the profile_margin_top size and padded down
		// by the same amount; for 24 px the top margin becomes -24 and paddingTop grows by 24, so
		// the background moves up while content stays in place. abs makes this independent of the
		// dimension's sign.
		if (!resources.isWideScreen) {
			val margin = -abs(resources.getDimensionPixelSize(R.dimen.profile_margin_top))
			view.getLayoutParams<ViewGroup.MarginLayoutParams>()?.also { lp ->
				lp.topMargin = margin
			}
			view.setPadding(
				view.paddingLeft,
				view.paddingTop + abs(margin),
				view.paddingRight,
				view.paddingBottom
			)
		}

		// In tablet mode the profile card gets a 20 dp top margin.
		if (mainActivity?.isTabletMode == true) {
			view.findViewById<View>(R.id.profile_container)?.also { shadowFound ->
				val lp = view.findViewById<View>(R.id.profile_container)?.getLayoutParams<ViewGroup.MarginLayoutParams>()
				lp?.topMargin = 20.dp.toPixels
				shadowFound.layoutParams = lp
			}
		}

		// An existing profileState takes precedence; otherwise an entry state is built, which
		// needs both scid and relationship. Lacking either gives null, which shows the progress
		// bar until the server answers.
		val backStackEntry = h_2.i(this) as BackStackEntry?
		val cachedProfile = profileState ?: backStackEntry?.let {
			ProfileState.FromEntry(
				backStackEntry.scid ?: return@let null,
				backStackEntry.nickname,
				backStackEntry.image,
				backStackEntry.relationship ?: return@let null,
				backStackEntry.presence,
				backStackEntry.blockIncomingFriendRequests
			)
		}

		bindProfile(cachedProfile)

		SupercellId.sharedServices.friendsStore.addListener(this)

		// With a known scid the profile is fetched by scid through the scid parser and mapper;
		// otherwise by the entry's profileId through the profileId parser and mapper. Both results
		// go to ProfileStateUpdater or ShowErrorAction, with this fragment as the UI context.
		val socialClient = SupercellId.sharedServices.socialClient
		(resolveScid()?.let { scid ->
			socialClient
				.get(
					"/api/social/v1/profile.get",
					mapOf("scid" to scid)
				)
				.then(ProfileResponseParser(socialClient))
				.then(ProfileResultMapper)
		} ?: socialClient
			.get(
				"/api/social/v1/profile.get",
				mapOf("profileId" to (backStackEntry?.profileId ?: ""))
			)
			.then(ProfileByIdResponseParser(socialClient))
			.then(ProfileByIdResultMapper))
			.subscribeUiWith(
				uiContext = this,
				onSuccess = ProfileStateUpdater,
				onError = ShowErrorAction,
			)

		// After the avatar is laid out, the presence indicator is sized from it.
		view.findViewById<ImageView>(R.id.profile_image)?.also { image ->
			image.runAfterLayout {
				this.view?.findViewById<ImageView>(R.id.online_status_indicator)?.also { indicator ->
					indicator.adjustSizeToImage(image)
				}
			}
		}
	}

	/**
	 * Re-applies tab strip visibility from the current state after restore, with the same
	 * more-than-one-tab rule as bindProfile.
	 */
	override fun onViewStateRestored(savedInstanceState: Bundle?) {
		super.onViewStateRestored(savedInstanceState)
		val tabs = tabsFor(profileState)
		view?.findViewById<SubPageTabLayout>(R.id.tabs)?.visibility =
			if (tabs.size > 1) View.VISIBLE else View.GONE
	}

	/**
	 * Runs only on narrow screens. A forward slide-in fades in the avatar and presence after 175
	 * ms over 175 ms; an ENTER grows the avatar from zero scale through DelayedSpringLauncher with
	 * 300 ms, and presence fades in after 600 ms.
	 */
	override fun runAnimation(
		view: View,
		animation: BaseFragment.AnimationType,
		isPopTransition: Boolean
	) {
		super.runAnimation(view, animation, isPopTransition)

		if (!resources.isWideScreen) {
			if (animation == BaseFragment.AnimationType.SLIDE_IN && !isPopTransition) {
				for (view in listOf(
					this.view?.findViewById<FrameLayout>(R.id.profile_image_container),
					this.view?.findViewById<ImageView>(R.id.online_status_indicator),
					this.view?.findViewById<TextView>(R.id.online_status_text)
				)) {
					view?.apply {
						alpha = 0f

						animate()
							.alpha(1f)
							.setStartDelay(175)
							.setDuration(175)
							.setInterpolator(Easing.FAST_OUT_SLOW_IN)
							.start()
					}
				}
			}
			else if (animation == BaseFragment.AnimationType.ENTER) {
				this.view?.findViewById<FrameLayout>(R.id.profile_image_container)?.apply {
					scaleY = 0f
					scaleX = 0f
					runAfterLayout(DelayedSpringLauncher(this, 300L))
				}
				for (view in listOf(
					this.view?.findViewById<ImageView>(R.id.online_status_indicator),
					this.view?.findViewById<TextView>(R.id.online_status_text)
				)) {
					view?.apply {
						alpha = 0f

						animate()
							.alpha(1f)
							.setStartDelay(600)
							.setDuration(175)
							.setInterpolator(Easing.FAST_OUT_SLOW_IN)
							.start()
					}
				}
			}
		}
	}

	/**
	 * On narrow screens a popping slide-out fades the avatar and presence out over 175 ms with no
	 * delay; super.animateExit then runs in every case and is given the completion.
	 */
	override fun animateExit(
		view: View,
		animation: BaseFragment.ExitAnimation,
		isPop: Boolean,
		completion: CompletableDeferred<Boolean>
	) {
		if (!resources.isWideScreen) {
			if (animation == BaseFragment.ExitAnimation.SLIDE_OUT && isPop) {
				for (view in listOf(
					this.view?.findViewById<FrameLayout>(R.id.profile_image_container),
					this.view?.findViewById<ImageView>(R.id.online_status_indicator),
					this.view?.findViewById<TextView>(R.id.online_status_text)
				)) {
					view?.apply {
						alpha = 1f

						animate()
							.alpha(0f)
							.setStartDelay(0)
							.setDuration(175)
							.setInterpolator(Easing.FAST_OUT_SLOW_IN)
							.start()
					}
				}
			}
		}

		super.animateExit(view, animation, isPop, completion)
	}

	/**
	 * Identifies the user by profileId, scid or both and carries the cached header data, the
	 * source URL passed to friend requests and the one-shot dialog flag.
	 */
	data class BackStackEntry(
		val profileId: String?,
		val scid: String?,
		val nickname: String?,
		val image: Image,
		val relationship: IdRelationshipStatus?,
		val presence: IdPresenceStatus?,
		val blockIncomingFriendRequests: Boolean,
		val sourceUrl: String?,
		val openAddFriendDialog: Boolean = false
	) : BackStack.Entry(), KParcelable {

		companion object {
			@Suppress("unused")
			@JvmField
			val CREATOR: Parcelable.Creator<BackStackEntry> = object : Parcelable.Creator<BackStackEntry> {
				// Reads fields in exactly the order writeToParcel writes them: the image as two
				// strings, both booleans as ints where non-zero is true. Any change to one side
				// must be made to the other.
				override fun createFromParcel(source: Parcel): BackStackEntry {
					return BackStackEntry(
						source.readString(),
						source.readString(),
						source.readString(),
						Image(
							source.readString(),
							source.readString()
						),
						source.readParcelable(IdRelationshipStatus::class.java.classLoader),
						source.readParcelable(IdPresenceStatus::class.java.classLoader),
						source.readInt() != 0,
						source.readString(),
						source.readInt() != 0
					)
				}

				override fun newArray(size: Int): Array<BackStackEntry?> {
					return arrayOfNulls(size)
				}
			}
		}

		override fun usesSlideAnimation(): Boolean = true

		/**
		 * getBodyClass always names PublicProfileFragment as the body.
		 */
		override fun getBodyClass(): Class<out BaseFragment> = PublicProfileFragment::class.java
		/**
		 * With the main-activity flow the head of the previous profile or invite entry is reused,
		 * falling back to HeadNoneFragment when there is none; otherwise tablet, small-screen and
		 * default layouts each get their own head.
		 */
		override fun getHeadClass(activity: MainActivity): Class<out BaseFragment> {
			return when {
				activity.resources.supportsMainActivityFlow -> {
					previousFragmentEntry(activity)?.getHeadClass(activity) ?: HeadNoneFragment::class.java
				}
				activity.isTabletMode -> IngameHeadFragment::class.java
				activity.resources.getBoolean(R.bool.isSmallScreen) -> HeadLoggedInNarrowFragment::class.java
				else -> HeadLoggedInFragment::class.java
			}
		}

		/**
		 * Takes the previous profile or invite entry's sidebar width, or 0 without one.
		 */
		override fun getSidebarWidth(
			activity: MainActivity,
			headWidth: Int,
			bodyWidth: Int,
			actionsWidth: Int
		): Int =
			previousFragmentEntry(activity)?.getSidebarWidth(
				activity, headWidth, bodyWidth, actionsWidth
			) ?: 0

		/**
		 * Only tablet mode takes the previous entry's offset; otherwise, or without one, it is 0.
		 */
		override fun getBodyOffset(activity: MainActivity, headWidth: Int, bodyWidth: Int, actionsWidth: Int): Int {
			return when {
				activity.isTabletMode -> previousFragmentEntry(activity)?.getBodyOffset(
					activity, headWidth, bodyWidth, actionsWidth
				) ?: 0
				else -> 0
			}
		}

		/**
		 * Adds a fixed width to bodyWidth: 68 dp on tablets, 80 dp on small screens, 150 dp
		 * otherwise; a tablet with a 400 px body gets 68 dp in pixels plus 400.
		 */
		override fun computeWidth(activity: MainActivity, headWidth: Int, bodyWidth: Int, sidebarWidth: Int): Int {
			return when {
				activity.isTabletMode -> 68.dp.toPixels
				activity.resources.getBoolean(R.bool.isSmallScreen) -> 80.dp.toPixels
				else -> 150.dp.toPixels
			} + bodyWidth
		}

		/**
		 * Takes the previous entry's head offset, or 0 without one.
		 */
		override fun getHeadOffset(activity: MainActivity, headWidth: Int, bodyWidth: Int, sidebarWidth: Int): Int {
			return previousFragmentEntry(activity)?.getHeadOffset(
				activity, headWidth, bodyWidth, sidebarWidth
			) ?: 0
		}
		/**
		 * Leaving is allowed only outside both the main-activity flow and tablet mode.
		 */
		override fun canLeave(activity: MainActivity): Boolean = when {
			activity.resources.supportsMainActivityFlow -> false
			activity.isTabletMode -> false
			else -> true
		}
		/**
		 * blocksBack always returns false.
		 */
		override fun blocksBack(activity: MainActivity): Boolean = when {
			else -> false
		}
		override fun isOverlay(): Boolean = true

		/**
		 * The navigation fragment follows the same three layouts as the head: main-activity flow,
		 * tablet, then default.
		 */
		override fun getNavigationClass(activity: MainActivity): Class<out AnimatedFragment> {
			return when {
				activity.resources.supportsMainActivityFlow -> BaseLandscapeBackButtonFragment::class.java
				activity.isTabletMode -> NavigationButtonsFragment::class.java
				else -> NavigationBackFragment::class.java
			}
		}

		/**
		 * Both ids are appended so each profile gets its own body tag; a null id appears as the
		 * text null, e.g. a scid-only entry gives ".../null-" plus the scid.
		 */
		override fun getBodyTag(): String {
			return super.getBodyTag() + "/" + profileId + "-" + scid
		}

		/**
		 * Field order here defines the parcel format read by CREATOR.
		 */
		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.also {
				it.writeString(profileId)
				it.writeString(scid)
				it.writeString(nickname)
				it.writeString(image.avatarImage)
				it.writeString(image.imageURL)
				it.writeParcelable(relationship, flags)
				it.writeParcelable(presence, flags)
				it.writeInt(if (blockIncomingFriendRequests) 1 else 0)
				it.writeString(sourceUrl)
				it.writeInt(if (openAddFriendDialog) 1 else 0)
			}
		}

		override fun describeContents(): Int = 0

		/**
		 * Finds the most recent profile, invite-friends, in-game add-friends or in-game
		 * invite-to-play entry in the activity's back stack, or null.
		 */
		fun previousFragmentEntry(activity: MainActivity): BackStack.Entry? {
			return activity.entries.lastOrNull {
				it is ProfileFragment.BackStackEntry
						|| it is InviteFriendsFragment.BackStackEntry
						|| it is IngameAddFriendsFragment.BackStackEntry
						|| it is IngameInviteToPlayFragment.BackStackEntry
			}
		}
	}

	/**
	 * Head used for this page in tablet mode, as chosen by BackStackEntry.getHeadClass.
	 */
	class IngameHeadFragment : AnimatedFragment() {

		override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
		): View? {
			return inflater.inflate(
				R.layout.fragment_ingame_public_profile_head,
				container,
				false
			)
		}

		override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
			val separatorView = view.findViewById<View>(R.id.ingame_head_separator)
			// Assigned before super.onViewCreated so targetViews is already set when the base
			// implementation runs.
			targetViews = listOfNotNull(separatorView)
			super.onViewCreated(view, savedInstanceState)
		}
	}

	/**
	 * Returns the container last reported by the adapter callback, or null until a page has
	 * reported one.
	 */
	override fun getScrollView(): NestedScrollView? {
		return scrollContainer
	}
}
