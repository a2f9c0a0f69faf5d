/*
 * Shows a public profile's connected games as a list with dividers, marks the game the player is
 * online in, and offers donation controls for friends. updateGames turns the parent fragment's
 * profile into rows and switches between the list and the progress bar, and GamesAdapter binds
 * each GameRow. Shop data comes in through stateObserver, which is subscribed in onViewCreated and
 * unsubscribed in onDestroyView, and each update notifies the adapter's changes. On landscape
 * phones, a layout listener on the parent's toolbar container keeps the list and progress bar
 * heights matched to it.
 */
package app.publicprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.IdShopItem.ShopItemType
import com.sellerex.id.ui.profile.LinearLayoutManagerWrapper
import com.sellerex.id.ui.publicprofile.PublicProfileFragment
import com.sellerex.id.util.RemoteConfigKey
import donation.ShopData
import app.donate.friends.hasPassToDonate
import app.donate.friends.isDonating
import app.account.ui.FragmentListPresenter
import app.account.ui.RoundedItem
import app.account.ui.RowAdapter.RowViewHolder
import app.dialog.TabFragment
import app.account.ui.bottomMarginFor
import app.account.ui.execute
import app.account.ui.getLayoutHeight
import app.account.ui.horizontalMarginFor
import app.image2.setImageToLocalFile
import app.image2.setTextToKey
import app.settings.isLandscapePhone
import app.views.updateMargins
import java.util.Observable
import kotlinx.android.synthetic.main.fragment_public_profile.toolbar_container
import kotlinx.android.synthetic.main.fragment_public_profile_games.*
import kotlinx.android.synthetic.main.fragment_public_profile_games_item.view.*

class PublicProfileGamesFragment : TabFragment() {

    // Latest shop data from stateObserver, read by the donate bindings; it is null until the first
    // update.
    private var profile: ShopData? = null

    // Rows built by updateGames; null means no server profile yet, so the progress bar is shown.
    private var games: List<RoundedItem>? = null

    // Kept so onDestroyView can remove this same listener from the parent's toolbar container.
    private var toolbarLayoutListener: View.OnLayoutChangeListener? = null

    private val publicProfileFragment: PublicProfileFragment?
        get() = parentFragment as? PublicProfileFragment

    // The data is stored before notifying, so observers read the new value.
    private val stateObserver: (ShopData?) -> Unit = { data ->
        profile = data
        (gamesList?.adapter as? GamesAdapter)?.changes?.notifyObservers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_public_profile_games, container, false)
    }

    override fun onDestroyView() {
        // The listener is attached to the parent's view, which can outlive this one, so it is
        // detached here.
        toolbarLayoutListener?.let { publicProfileFragment?.toolbar_container?.removeOnLayoutChangeListener(it) }
        toolbarLayoutListener = null
        // Unsubscribes the same lambda instance that onViewCreated registered.
        SupercellId.sharedServices.shop().unsubscribe(
                stateObserver
        )
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // This runs before the adapter exists, so its submitList step is skipped; the rows reach
        // the adapter through the constructor below.
        updateGames(
                publicProfileFragment?.profile
        )

        gamesList.setHasFixedSize(true)
        gamesList.layoutManager = LinearLayoutManagerWrapper(context)
        gamesList.adapter = GamesAdapter(
                this,
                games.orEmpty()
        )

        if (resources.isLandscapePhone()) {
            val padding = resources.getDimensionPixelSize(R.dimen.list_padding_vertical)
            // Sets the progress bar to the toolbar container's height and the list to that height
            // plus the vertical padding, for example 600 plus 16 gives 616.
            val listener = View.OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                progressBar?.let { progressBar ->
                    val height = v.height
                    // A height is posted only when it differs, so the same size is not applied
                    // again on every layout pass.
                    if (height != progressBar.getLayoutHeight()) {
                        // Posted rather than applied inside the layout callback, so the resize
                        // happens after the current layout pass.
                        progressBar.post(SetProgressHeightTask(progressBar, height))
                    }
                }
                gamesList?.let { gamesList ->
                    val height = v.height + padding
                    if (height != gamesList.getLayoutHeight()) {
                        gamesList.post(SetGamesListHeightTask(gamesList, height))
                    }
                }
            }
            toolbarLayoutListener = listener
            publicProfileFragment?.toolbar_container?.addOnLayoutChangeListener(listener)
        }
        // Subscribed after the adapter is set, so notifications can reach its changes.
        SupercellId.sharedServices.shop().subscribe(
                stateObserver
        )
    }

    override fun onTabSelected() {
        val analytics = SupercellId.sharedServices.analytics
        analytics.trackScreen("Public Profile Games")
    }

    // Only a FromServer profile yields rows; any other state, or null, leaves games null and shows
    // the progress bar. An empty connectedSystems gives an empty list, which still shows the list.
    fun updateGames(profile: ProfileState?) {
        // Systems are sorted by localized name, and a divider goes before every row except the
        // first, so A, B, C become A, divider, B, divider, C. A row is online only when
        // hasPresence holds and the presence system equals its name.
        games = (profile?.unwrap() as? ProfileState.FromServer)?.run {
            connectedSystems
                    .sortedWith(
                            SystemNameComparator
                    )
                    .map { connectedSystem ->
                        GameRow(
                                connected = connectedSystem,
                                online = connectedSystem.systemName ==
                                        presence?.system?.takeIf { hasPresence }
                        )
                    }
                    .withIndex()
                    // rows after the first one are preceded by a divider
                    .flatMap { (index, row) ->
                        if (index == 0) listOf(row) else listOf(GameNames.DEFAULT_SORT_KEY, row)
                    }
        }

        when (games) {
            null -> {
                gamesList?.visibility = View.INVISIBLE
                progressBar?.visibility = View.VISIBLE
            }
            else -> {
                gamesList?.visibility = View.VISIBLE
                progressBar?.visibility = View.INVISIBLE
            }
        }

        (gamesList?.adapter as? GamesAdapter)?.submitList(games)
    }

    // Binds GameRow items; divider rows get no binding here.
    class GamesAdapter(
            fragment: PublicProfileGamesFragment,
            items: List<RoundedItem>
    ) : FragmentListPresenter<PublicProfileGamesFragment>(
            fragment,
            items
    ) {
        override fun bindItem(holder: RowViewHolder, position: Int, item: RoundedItem) {
            if (item is GameRow) {
                val containerView = holder.containerView
                val isOnline = item.online
                val connectedSystem = item.connected
                val systemName = connectedSystem.systemName

                // The first two margins come from the row's position in items, and the last two
                // are 0.
                containerView.systemRowView.updateMargins(
                        items.horizontalMarginFor(
                                position
                        ),
                        items.bottomMarginFor(
                                position
                        ),
                        0,
                        0
                )

                containerView.systemNameLabel.setTextToKey("game_name_$systemName", null)

                containerView.systemNicknameLabel.text = connectedSystem.username
                // Hidden when username is null or blank, because a null result compared with false
                // gives false.
                containerView.systemNicknameLabel.isVisible = connectedSystem.username?.isBlank() == false

                // Progress values become numbered placeholders for the localized level text, so
                // [12, 3] maps key "1" to 12 and key "2" to 3.
                if (connectedSystem.progress != null) {
                    containerView.systemLevelLabel.setTextToKey(
                            "player_level_info_$systemName",
                            connectedSystem.progress
                                    .mapIndexed { index, progress ->
                                        (index + 1).toString() to progress
                                    }
                                    .toMap(),
                            null
                    )
                    containerView.systemLevelLabel.isVisible = true
                } else {
                    // The text is cleared as well as hidden, so a recycled view keeps no stale
                    // level.
                    containerView.systemLevelLabel.text = null
                    containerView.systemLevelLabel.isVisible = false
                }

                containerView.onlineStatusIndicator.isVisible = isOnline

                containerView.systemImageView.setImageToLocalFile(
                        "AppIcon_$systemName.png",
                        forceFallback = true
                )

                // Donating needs a Friends relationship and the system listed in the remote
                // configuration; a missing list counts as empty.
                val isDonateEnabledForSystem = fragment.publicProfileFragment?.profile?.relationship is IdRelationshipStatus.Acquaintance.Friends &&
                        SupercellId.remoteConfiguration.getStringList(RemoteConfigKey.SHOW_GAME_DONATE_PASS).orEmpty().contains(systemName)

                when {
                    isDonateEnabledForSystem -> {
                        val fragment = fragment

                        // Shows the donate button when the shop data has a pass for this system
                        // and no donation is pending, and shows the pending group while donating.
                        // Both are hidden while profile is null.
                        val updateListener = { _: Observable?, _: Any? ->
                            val hasPassToDonate = fragment.profile?.hasPassToDonate(systemName) == true
                            val isDonating = fragment.profile?.isDonating(
                                    systemName,
                                    fragment.publicProfileFragment?.scid().orEmpty()
                            ) == true
                            containerView.donateButtonGroup.isVisible = hasPassToDonate && !isDonating
                            containerView.donatePendingGroup.isVisible = isDonating
                        }
                        // Kept on the holder and called once now, so the row starts in the right
                        // state.
                        holder.updateListener = updateListener
                        updateListener(null, null)

                        containerView.donateButton.setOnClickListener {
                            val sharedServices = SupercellId.sharedServices
                            // The label uses the translated game name and falls back to the raw
                            // system name.
                            sharedServices.analytics.trackEvent(
                                    category = "Public Profile Games",
                                    action = "click",
                                    label = "Donate ${sharedServices.localization.translate("game_name_$systemName") ?: connectedSystem.systemName}"
                            )
                            // Nothing is donated without an id; failures go to
                            // PublicProfileErrorHandler.
                            fragment.publicProfileFragment?.scid()?.also { scId ->
                                sharedServices.shop().donateItem(systemName, ShopItemType.SEASON_PASS, scId)
                                        .execute(fragment, PublicProfileErrorHandler)
                            }
                        }

                        containerView.donateIcon.setImageToLocalFile(
                                "pass_$systemName.png",
                                forceFallback = true
                        )

                        containerView.donatePendingIcon.setImageToLocalFile(
                                "pass_$systemName.png",
                                forceFallback = true
                        )
                    }
                    else -> {
                        // Both groups are hidden explicitly, because a recycled view may still
                        // show them from a donate-enabled row.
                        containerView.donateButtonGroup.isVisible = false
                        containerView.donatePendingGroup.isVisible = false
                    }
                }
            }
        }
    }
}
