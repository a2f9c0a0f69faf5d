/*
 * Shows a list of the player's friends who are connected to the current game, so the player can
 * give one of them a season pass. Two subscriptions feed it: the shop supplies the donations, and
 * the friends service supplies the friends. Friend profiles are then fetched and go through
 * donateResults. Each callback writes its own state and calls updateListItems. That method joins
 * friendsState and donations into rows for DonateAdapter, or leaves the list null, which keeps the
 * spinner on screen. The game comes from the fragment's BackStackEntry, and it is kept across
 * parcels.
 */
package com.sellerex.id.ui.game.donate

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
import androidx.appcompat.widget.h_2
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.d_2
import app.account.ui.AsyncDiffer
import app.account.ui.Either
import app.account.ui.ErrorRow
import app.account.ui.FragmentListPresenter
import app.account.ui.RoundedItem
import app.account.ui.RowAdapter
import app.account.ui.SupercellIdFormatter
import app.account.ui.WeakFailCallback
import app.account.ui.asMarginsOrNull
import app.account.ui.failUi
import app.account.ui.mapFail
import app.account.ui.setPaddingInsets
import app.account.ui.setTitleKey
import app.account.ui.then
import app.donate.friends.DonateErrorHandler
import app.donate.friends.FriendNameComparator
import app.donate.friends.FriendRow
import app.donate.friends.FriendsHeaderRow
import app.donate.friends.NullSafeNameComparator
import app.donate.friends.PASS_RANGE
import app.donate.friends.countSeasonPasses
import app.donate.friends.hasPassForScid
import app.donate.friends.hasSeasonPass
import app.gamelist.filterSeasonPasses
import app.dialog.AnimatedFragment
import app.dialog.BaseLandscapeBackButtonFragment
import app.dialog.HeadLoggedInFragment
import app.dialog.HeadLoggedInLandscapeFragment
import app.dialog.HeadLoggedInNarrowFragment
import app.dialog.NavigationBackFragment
import app.head.isLandscapeLayout
import app.identity.FriendInfo
import app.identity.Friends
import app.identity.IdPublicProfile
import app.image2.setImageAsset
import app.image2.setSrcKey
import app.image2.setTextKeyWithPairs
import app.settings.applyContainerBackground
import app.util.dpToPx
import app.util.findMainActivity
import app.util.rightOf
import app.util.roundPx
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.model.IdSystem
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.profile.LinearLayoutManagerWrapper
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.view.WidthAdjustingMultilineButton
import donation.ShopData
import kotlinx.android.synthetic.main.fragment_donate.*
import java.lang.ref.WeakReference

class DonateFragment : BaseFragment(), DonateOwner {
  override val fragment: DonateFragment get() = this

  companion object {
    /**
     * Builds one FriendRow for each friend, with the friend's username for this system taken from
     * their profile. The rows are sorted with NullSafeNameComparator first and then with
     * FriendNameComparator. Kotlin's sortedWith is stable, so the first order acts as the tiebreak
     * wherever FriendNameComparator calls two rows equal.
     */
    fun buildSortedFriends(
      fragment: DonateFragment,
      friends: List<FriendInfo>,
      friendProfiles: List<IdPublicProfile>,
      systemName: String
    ): List<FriendRow> {
      // Returns null when the profile is missing or has no connected system with this name, which
      // leaves the row's game nickname null.
      fun nameFromProfile(profile: IdPublicProfile?): String? {
        val system = profile?.connectedSystems?.firstOrNull { it.systemName == systemName }
        return system?.username
      }
      val friendProfileMap = friendProfiles.associateBy { it.scid }

      val memberProfiles = friends.map {
        FriendRow(it.scid, it.name, it.image, it.relationship, nameFromProfile(friendProfileMap[it.scid]))
      }
      val collator = SupercellId.sharedServices.localization.getCollator()
      val secondarySorted = memberProfiles.sortedWith(NullSafeNameComparator(collator))
      return secondarySorted.sortedWith(FriendNameComparator)
    }
  }

  override val recyclerView: RecyclerView?
    get() = friendsList

  override val animatedView: View?
    get() = toolbar_wrapper

  override val collapseRange = 20.dpToPx()

  /**
   * Null when the fragment has no BackStackEntry or the entry holds no system. onResume then shows
   * an error, and the handlers return early.
   */
  val system by lazy {
    (h_2.i(this) as BackStackEntry?)?.system
  }

  /**
   * Shop data already cut down by filterSeasonPasses for this game; null until the first shop
   * update arrives.
   */
  private var donations: ShopData? = null
  /**
   * Left holds the sorted friend rows and Right holds a load error; null until the first friends
   * result.
   */
  private var friendsState: Either<List<FriendRow>, NormalizedError>? = null
  /**
   * Rows last handed to the adapter. Null means the data is still loading.
   */
  private var listItems: List<RoundedItem>? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_donate, container, false)
  }

  /**
   * Filters the shop data for this game, rebuilds the rows and then notifies the observers on the
   * adapter's changes object. Nothing happens until system is known.
   */
  private val onDonateChanged: (ShopData?) -> Unit = handler@{
    val gameSystem = system?.system ?: return@handler
    donations = if (it != null) filterSeasonPasses(it, gameSystem) else null
    updateListItems()
    (friendsList?.adapter as? DonateAdapter)?.changes?.notifyObservers()
  }

  private val onSystemResultChanged: (Either<Friends, NormalizedError>?) -> Unit = handler@{
    val gameSystem = system?.system ?: return@handler
    if (it is Either.Left) {
      // Keeps only the friends connected to this game.
      val donateFriends = it.value.friends.filter { friendInfo ->
        friendInfo.connectedSystems.contains(gameSystem)
      }
      // While no friend rows are shown yet, the list is filled at once with profile-less rows, so
      // every nickname is null. The profile fetch below replaces these rows later.
      if (friendsState?.left.isNullOrEmpty()) {
        friendsState = Either.Left(buildSortedFriends(this, donateFriends, emptyList(), gameSystem))
        updateListItems()
      }
      // Fetches the profiles, and both the success handler and the error handler lead to one
      // Either result; donateResults then stores that result and rebuilds the list.
      donateResults.submit(SupercellId.sharedServices.socialApi
        .getProfiles(donateFriends)
        .then(DonateProfilesLoadedHandler(this, donateFriends, gameSystem))
        .mapFail(DonateProfilesErrorHandler(this, donateFriends, gameSystem))
      )
    } else if (it is Either.Right) {
      // A friends error goes through the same path as a profile result, so it ends up as an
      // ErrorRow.
      donateResults.submit(it.rightOf())
    }
  }

  /**
   * The first callback stores each result and redraws the rows.
   */
  private val donateResults = AsyncDiffer<Either<List<FriendRow>, NormalizedError>>(
    { friendsState = it; updateListItems() },
    { }
  )

  /**
   * Reloads both sources, and the subscribed handlers then get the new data. Called on first
   * display and from the retry button.
   */
  fun reloadData() {
    SupercellId.sharedServices.shop().reload()
    SupercellId.sharedServices.friends().reload()
  }

  fun updateListItems() {
    // Yields null, and so the spinner, until both friendsState and donations are set. A friends
    // error wins over a shop error, and either one gives a single ErrorRow in place of the list.
    this.listItems = friendsState?.let { friendsState ->
      donations?.let { donations ->
        when {
          friendsState is Either.Right -> {
            listOf(ErrorRow(friendsState.value))
          }
          donations.shopItems is Either.Right -> {
            listOf(ErrorRow((donations.shopItems as Either.Right<NormalizedError>).value))
          }
          else -> {
            val friends: List<RoundedItem> = friendsState.left ?: emptyList()
            // Separators go between rows, but not next to error rows
            val rows = ArrayList<RoundedItem>()
            // For friends A, B, C this gives [FriendsHeaderRow, A, PASS_RANGE, B, PASS_RANGE, C].
            // The adapter reads these separators to decide each row's background.
            friends.forEachIndexed { index, row ->
              if (index != 0 && row !is ErrorRow && rows.lastOrNull() !is ErrorRow) {
                rows.add(PASS_RANGE)
              }
              rows.add(row)
            }
            listOf<RoundedItem>(FriendsHeaderRow).plus(rows)
          }
        }
      }
    }
    // The list is kept invisible, not gone, while loading, so its layout stays in place.
    if (this.listItems == null) {
      friendsList?.visibility = View.INVISIBLE
      progressBar?.visibility = View.VISIBLE
    } else {
      friendsList?.visibility = View.VISIBLE
      progressBar?.visibility = View.INVISIBLE
    }
    (friendsList?.adapter as? DonateAdapter)?.submitList(listItems)
  }

  override fun onDestroyView() {
    // Unsubscribes the same handler instances that onViewCreated subscribed, so no callbacks reach
    // a view that has been destroyed.
    SupercellId.sharedServices.shop().unsubscribe(onDonateChanged)
    SupercellId.sharedServices.friends().unsubscribe(onSystemResultChanged)
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()
    if (system == null) {
      // With no game there is nothing to show: the generic error appears, and closing it goes
      // back.
      findMainActivity()?.showErrorMessage("generic", s@{ findMainActivity()?.handleBack() })
    } else {
      SupercellId.sharedServices.analytics.trackView("Donate ${system?.gameName}")
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // When system is null no view setup or subscription is done, and onResume handles that case.
    system?.let { system ->
      toolbar_tabs.setTitleKey("account_donate_title_${system.system}_${"season_pass".lowercase()}")
      // At this point the adapter is not set yet, so this call only computes listItems and the
      // visibility; the adapter below is then created with those rows.
      updateListItems()
      friendsList.setHasFixedSize(true)
      friendsList.layoutManager = LinearLayoutManagerWrapper(context)
      friendsList.adapter = DonateAdapter(this, listItems ?: emptyList(), system)
      // Subscribing comes after the adapter exists, so the handlers' submitList and notify calls
      // reach it.
      SupercellId.sharedServices.shop().subscribe(onDonateChanged)
      SupercellId.sharedServices.friends().subscribe(onSystemResultChanged)
      reloadData()
    }
  }

  class DonateAdapter(
    fragment: DonateFragment,
    items: List<RoundedItem>,
    val system: IdSystem,
  ) : FragmentListPresenter<DonateFragment>(fragment, items) {
    val imageLoader = d_2({ key, callback ->
      SupercellId.sharedServices.assets.load(key, DonateIconLoadedAction(callback))
    })

    /**
     * Binds one row by its kind. The header and friend rows store an updateListener and run it at
     * once, so their donation-dependent parts can be refreshed later without binding again.
     */
    override fun bindItem(holder: RowAdapter.RowViewHolder, position: Int, item: RoundedItem) {
      val view = holder.itemView
      // An empty game name when the fragment has no system; it is used in text and asset keys.
      val gameName = fragment.system?.system ?: ""

      when {
        item == FriendsHeaderRow -> {
          // With 0 passes left the key is the "no_more" one, with 1 the "count_one" one, and with
          // 3 the generic one, with "count" set to "3".
          holder.updateListener = { o, arg ->
            val remaining = fragment.donations?.countSeasonPasses(gameName) ?: 0
            val text = when (remaining) {
              0 -> "account_donate_no_more_${gameName}_${"season_pass".lowercase()}"
              1 -> "account_donate_count_one_${gameName}_${"season_pass".lowercase()}"
              else -> "account_donate_count_${gameName}_${"season_pass".lowercase()}"
            }
            view.findViewById<TextView>(R.id.donateLabel).setTextKeyWithPairs(text, "count" to remaining.toString())
          }
          holder.updateListener!!(null, null)
        }

        item is FriendRow -> {
          // The two booleans are true when the neighbour before or after is not a PASS_RANGE
          // separator. For the first friend after the header the first one is true, because the
          // item before it is the header.
          view.findViewById<LinearLayout>(R.id.friendContainer).applyContainerBackground(
            position == 0 || items[position - 1] != PASS_RANGE,
            position == items.size - 1 || items[position + 1] != PASS_RANGE,
            0,
            0
          )
          view.findViewById<ImageView>(R.id.friendImageView).setImageAsset(item.image)
          // A friend without a name shows the display code of their scid, drawn in gray.
          view.findViewById<TextView>(R.id.friendNameLabel).text = item.name ?: SupercellIdFormatter.toDisplayCode(item.scid)
          view.findViewById<TextView>(R.id.friendNameLabel).setTextColor(
            ContextCompat.getColor(view.context, if (item.name == null) R.color.gray40 else R.color.black)
          )
          item.gameNickname?.let { nickname ->
            val holderRef = WeakReference(holder)
            // The icon loads asynchronously. The holder is held weakly, and the drawable is
            // applied only if the holder still shows this same row, so a recycled view keeps its
            // new content.
            this.imageLoader.n("AppIcon_${system.system}.png") { bitmapDrawable ->
              if (holderRef.get()?.row == item) {
                view.findViewById<ImageView>(R.id.gameIconView).setImageDrawable(bitmapDrawable)
              }
            }
            view.findViewById<TextView>(R.id.friendPlayingNameLabel).text = nickname
            view.findViewById<LinearLayout>(R.id.gameNameContainer).visibility = View.VISIBLE
          } ?: run {
            view.findViewById<LinearLayout>(R.id.gameNameContainer).visibility = View.GONE
          }
          view.findViewById<LinearLayout>(R.id.friendContainer).setOnClickListener {
            fragment.findMainActivity()?.showEntry(
              PublicProfileFragment.BackStackEntry(
                null,
                item.scid,
                item.name,
                item.image,
                item.relationship,
                null,
                false,
                null
              ),
              null
            )
          }
          view.findViewById<Button>(R.id.donateButton).setOnClickListener {
            SupercellId.sharedServices.analytics.trackEvent("Donate ${system.gameName}", "click", "Donate")
            // The donation is sent for this friend's scid. A failure goes to DonateErrorHandler
            // through a weak reference to the fragment.
            fragment.system?.system?.let { gameSystem ->
              SupercellId.sharedServices.shop()
                .donateItem(gameSystem, IdShopItem.ShopItemType.SEASON_PASS, item.scid)
                .failUi(WeakFailCallback(WeakReference(fragment), DonateErrorHandler))
            }
          }
          view.findViewById<ImageView>(R.id.donatePendingIcon).setSrcKey("pass_$gameName.png", true)
          // The button is enabled only while any season pass remains. Once this friend already has
          // a pass, the button and separator are hidden and the pending label and icon are shown.
          holder.updateListener = { o, arg ->
            val hasPasses = fragment.donations?.hasSeasonPass(gameName) ?: false
            val hasScidPass = fragment.donations?.hasPassForScid(gameName, item.scid) ?: false
            view.findViewById<Button>(R.id.donateButton).isEnabled = hasPasses
            view.findViewById<Button>(R.id.donateButton).visibility = if (hasScidPass) View.GONE else View.VISIBLE
            view.findViewById<View>(R.id.buttonSeparator).visibility = if (hasScidPass) View.GONE else View.VISIBLE
            view.findViewById<TextView>(R.id.donatePending).visibility = if (hasScidPass) View.VISIBLE else View.GONE
            view.findViewById<ImageView>(R.id.donatePendingIcon).visibility = if (hasScidPass) View.VISIBLE else View.GONE
          }
          holder.updateListener!!(null, null)
        }

        item is ErrorRow -> {
          view.setPaddingInsets(12, false, R.id.body)
          // Removes the top margin and sets the bottom margin to the list's horizontal padding,
          // then requests a layout so the new margins apply.
          view.findViewById<LinearLayout>(R.id.errorContainer).apply {
            asMarginsOrNull()?.topMargin = 0
          }.apply {
            asMarginsOrNull()?.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)
          }.requestLayout()
          view.findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setOnClickListener {
            SupercellId.sharedServices.analytics.trackEvent("Donate ${system.gameName}", "click", "Retry")
            fragment.reloadData()
          }
        }
      }
    }
  }

  /**
   * Back stack entry that opens this fragment for one game. Its only state is the system, which is
   * written to and read from a Parcel.
   */
  class BackStackEntry(val system: IdSystem?) : BackStack.Entry(), KParcelable {
    companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<BackStackEntry> {
        override fun createFromParcel(source: Parcel) = BackStackEntry(source)
        override fun newArray(size: Int) = arrayOfNulls<BackStackEntry>(size)
      }
    }

    /**
     * Reads the single parcelable that writeToParcel writes. The two must stay in step if fields
     * are added.
     */
    constructor(parcel: Parcel) : this(parcel.readParcelable<IdSystem>(IdSystem::class.java.classLoader))

    override fun usesSlideAnimation(): Boolean = true
    override val fragmentClass: Class<out BaseFragment> = DonateFragment::class.java
    override fun isOverlay(): Boolean = true
    override fun getHeadClass(mainActivity: MainActivity): Class<out BaseFragment> {
      // The landscape layout is checked before the small-screen flag, so a small screen in
      // landscape still uses the landscape head.
      return if (mainActivity.isLandscapeLayout) {
        HeadLoggedInLandscapeFragment::class.java
      } else if (mainActivity.resources.getBoolean(R.bool.isSmallScreen)) {
        HeadLoggedInNarrowFragment::class.java
      } else {
        HeadLoggedInFragment::class.java
      }
    }
    override fun getHeadOffset(mainActivity: MainActivity, statusHeight: Int, headOffset: Int, sidebarOffset: Int): Int {
      return HeadLoggedInLandscapeFragment.calculateTabOffset(statusHeight, headOffset, sidebarOffset)
    }
    override fun computeWidth(mainActivity: MainActivity, statusHeight: Int, headOffset: Int, sidebarOffset: Int): Int {
      // The width is headOffset plus 64dp on small screens, or plus 150dp otherwise, rounded to
      // pixels.
      return headOffset + if (mainActivity.resources.getBoolean(R.bool.isSmallScreen)) 64.dpToPx().roundPx() else 150.dpToPx().roundPx()
    }
    override fun getSidebarWidth(mainActivity: MainActivity, statusHeight: Int, headOffset: Int, sidebarOffset: Int): Int {
      return HeadLoggedInLandscapeFragment.calculateTabWidth(statusHeight, headOffset, sidebarOffset)
    }
    override fun getNavigationClass(mainActivity: MainActivity): Class<out AnimatedFragment> {
      return if (mainActivity.isLandscapeLayout) {
        BaseLandscapeBackButtonFragment::class.java
      } else {
        NavigationBackFragment::class.java
      }
    }
    /**
     * Leaving is allowed only when the layout is not landscape.
     */
    override fun canLeave(mainActivity: MainActivity) = !mainActivity.isLandscapeLayout

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeParcelable(this.system, flags)
    }

    /**
     * Two entries are equal when they hold an equal system, and the same instance is always equal
     * to itself. A null system hashes to 0.
     */
    override fun equals(other: Any?) = if (this !== other) other is BackStackEntry && system == other.system else true
    override fun hashCode() = system.hashCode()
    override fun toString() = "BackStackEntry(system=$system)"
  }
}
