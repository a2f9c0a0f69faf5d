/*
 * Shows a profile tab's list of games, marking each one connected or not and adding per-game
 * season pass and friend counts. The fragment listens to profile, friends and shop events from
 * attach to detach. Friends and shop results are turned into per-game count maps, and then the
 * adapter's changes observable is notified. Each bound row sets an update listener that redraws
 * its counts. Rows come in through setRows and are kept, so a list view created later starts with
 * them. GamesAdapter binds GameRow and NewGameRow items, reading the counts and profile from the
 * fragment, and opens a GameFragment entry when a row is clicked.
 */
package app.friend

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.account.ui.Either
import app.account.ui.FragmentListPresenter
import app.account.ui.MainThreadUtils
import app.account.ui.RoundedItem
import app.account.ui.RowAdapter
import app.account.ui.ViewUtils
import app.account.ui.shouldRoundBottomCorners
import app.account.ui.shouldRoundTopCorners
import app.dialog.TabFragment
import donation.ClientStateStore
import donation.ProfileState
import donation.ShopData
import app.identity.Friends
import app.image2.setSrcKey
import app.image2.setTextKeyWithFormatter
import app.image2.setTextKeyWithReplacements
import app.settings.applyContainerBackground
import tutorial.countBy
import app.util.ActivityUtils
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdProfile
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.ui.game.GameFragment
import com.sellerex.id.ui.profile.LinearLayoutManagerWrapper
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.view.SweepImageView
import java.util.Observable

class ConnectedGamesFragment : TabFragment() {

    /**
     * Passed with the game name into the back stack entry when a row is clicked; nothing in this
     * class assigns it.
     */
    var profile: IdProfile? = null

    /**
     * The rows last given to setRows, used as the adapter's starting items when the view is
     * created; null is treated as an empty list.
     */
    private var rows: List<RoundedItem>? = null

    /**
     * Game name to number of friends whose connected systems include it; stays null when the
     * friends result is null or has no left value, and rows then read 0.
     */
    private var friendCounts: Map<String, Int>? = null

    /**
     * Game name to count of SEASON_PASS inventory entries, one per listed application; for
     * example, passes for [x] and [x, y] give x twice and y once.
     */
    private var passCounts: Map<String, Int>? = null

    /**
     * Builds a new adapter each time a view is made, then pushes current state into it, because
     * events that arrived while no view existed changed only the fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val gamesAdapter = GamesAdapter(this, rows ?: emptyList())
        gamesAdapter.items = rows ?: emptyList()
        requireView().findViewById<RecyclerView>(R.id.gamesList).let {
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManagerWrapper(context)
            it.adapter = gamesAdapter
        }

        // Applies the profile state present now instead of waiting for the next profile event.
        onProfileChanged(SupercellId.sharedServices.profileEvents().current)
        // Requests shop data; the answer arrives through onSeasonPassLoaded, which recomputes
        // passCounts and notifies the rows.
        SupercellId.sharedServices.shopEvents().reload()
    }

    /**
     * Subscriptions live from attach to detach, wider than the view's lifetime, so each handler
     * reaches the list through view?, which is null when no view exists.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        SupercellId.sharedServices.profileEvents().subscribe(onProfileChanged)
        SupercellId.sharedServices.friendsEvents().subscribe(onGamesLoaded)
        SupercellId.sharedServices.shopEvents().subscribe(onSeasonPassLoaded)
    }

    override fun onDetach() {
        super.onDetach()
        // The handlers are stored vals, so the same function objects given to subscribe are handed
        // back here.
        SupercellId.sharedServices.profileEvents().unsubscribe(onProfileChanged)
        SupercellId.sharedServices.friendsEvents().unsubscribe(onGamesLoaded)
        SupercellId.sharedServices.shopEvents().unsubscribe(onSeasonPassLoaded)
    }

    /**
     * Every profile change is posted to the main thread as a FriendsLoadAction carrying this
     * fragment and the new state.
     */
    private val onProfileChanged: (profile: ProfileState?) -> Unit = {
        MainThreadUtils.runOnMainThread(FriendsLoadAction(this@ConnectedGamesFragment, it))
    }

    // Counts how many friends play each game.
    private val onGamesLoaded: (result: Either<Friends, NormalizedError>?) -> Unit = { result ->
        friendCounts = result?.left?.friends?.let {
            // Friends listing [x, y] and [x] flatten to [x, y, x], keyed by each string itself.
            // After storing the map, the handler notifies the adapter's observers, so rows already
            // bound can redraw their friend counts.
            StringIterable<String>(it.flatMap { it.connectedSystems.toList() }).countBy()
        }
        ((view?.findViewById(R.id.gamesList) as? RecyclerView)?.adapter as? GamesAdapter)?.changes?.notifyObservers()
    }

    // Counts the season passes owned for each game.
    private val onSeasonPassLoaded: (ShopData?) -> Unit = { shopData ->
        passCounts = shopData?.shopItems?.left?.inventory
            ?.filter { it.type == IdShopItem.ShopItemType.SEASON_PASS }
            ?.flatMap { it.applications }
            ?.let { StringIterable<String>(it).countBy() }
        ((view?.findViewById(R.id.gamesList) as? RecyclerView)?.adapter as? GamesAdapter)?.changes?.notifyObservers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_profile_connected_games, container, false)
        val listView = rootView.findViewById(R.id.gamesList) as RecyclerView
        ViewUtils.setOriginalPaddingTop(listView, ViewUtils.getOriginalPaddingTop(listView) + resources.getDimensionPixelSize(R.dimen.list_padding_vertical))
        return rootView
    }

    /**
     * Sends a screen view to analytics on each tab selection, not once per fragment.
     */
    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackScreen("Connected Games")
    }

    /**
     * If the view and adapter exist, the new list, null included, goes to submitList at once;
     * otherwise it waits in the field for onViewCreated.
     */
    fun setRows(rows: List<RoundedItem>?) {
        this.rows = rows
        (view?.findViewById(R.id.gamesList) as? RecyclerView)
            ?.let { it.adapter as? GamesAdapter }
            ?.submitList(rows)
    }

    /**
     * Binds only GameRow and NewGameRow; any other RoundedItem type gets no binding from this
     * when.
     */
    private class GamesAdapter(
        fragment: ConnectedGamesFragment,
        items: List<RoundedItem>
    ) : FragmentListPresenter<ConnectedGamesFragment>(fragment, items) {

        override fun bindItem(holder: RowAdapter.RowViewHolder, position: Int, rowItem: RoundedItem) {
            when (rowItem) {
                is GameRow -> {
                    val v = holder.containerView
                    val game = rowItem.game
                    val systemName = game.name
                    v.apply {
                        // Corner rounding depends on the row's neighbours. The margin is
                        // list_padding_horizontal on every row but the last: in a three-row list,
                        // positions 0 and 1 get it and position 2 gets 0.
                        applyContainerBackground(
                            findViewById(R.id.systemRowView),
                            items.shouldRoundTopCorners(position),
                            items.shouldRoundBottomCorners(position),
                            0,
                            margin = if (position == items.lastIndex) {
                                0
                            } else {
                                resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)
                            }
                        )

                        (findViewById(R.id.systemNameLabel) as TextView).setTextKeyWithFormatter(
                            "game_name_$systemName",
                            null
                        )

                        // Connected games show passes, nickname and level; other games show a
                        // friend count in the nickname label instead.
                        if (game.hasConnectedSystem) {
                            setupPassCount(this, systemName)

                            // Assignment replaces any listener an earlier bind of this holder set,
                            // so the listener redraws passes for the game bound now.
                            holder.updateListener = { _, _ ->
                                setupPassCount(this, systemName)
                            }

                            (findViewById(R.id.systemNicknameLabel) as TextView).text =
                                    game.connectedUsername
                            (findViewById(R.id.systemNicknameLabel) as TextView).visibility =
                                    if (game.connectedUsername.isNullOrBlank()) View.GONE else View.VISIBLE

                            // Scopes become numbered replacements, for example [a, b] to {"1": a,
                            // "2": b}, for the per-game level text. Null scopes clear and hide the
                            // label.
                            game.connectedScopes?.let { scopes ->
                                val args = scopes.mapIndexed { i, v ->
                                    (i + 1).toString() to v
                                }.toMap()
                                (findViewById(R.id.systemLevelLabel) as TextView).setTextKeyWithReplacements(
                                    "player_level_info_$systemName",
                                    args,
                                    null
                                )
                                (findViewById(R.id.systemLevelLabel) as TextView).visibility =
                                    View.VISIBLE
                            } ?: (findViewById(R.id.systemLevelLabel) as TextView).run {
                                text = null
                                visibility = View.GONE
                            }

                        } else {
                            (findViewById(R.id.passesIcon) as ImageView).setImageBitmap(null)
                            (findViewById(R.id.passesLabel) as TextView).visibility = View.GONE
                            (findViewById(R.id.passesIcon) as ImageView).visibility = View.GONE

                            // The count falls back to 0 when friendCounts is null or lacks the
                            // game. A count of 1 uses the singular key; 3 uses the plural key with
                            // count "3"; 0 hides the label.
                            fun setupFriendCount() {
                                val fc = fragment.friendCounts?.get(systemName) ?: 0
                                if (fc > 0) {
                                    val key = if (fc == 1) "account_games_info_friend_plays" else "account_games_info_friends_play"
                                    (findViewById(R.id.systemNicknameLabel) as TextView)
                                        .setTextKeyWithReplacements(key, mapOf("count" to fc.toString()), null)
                                    (findViewById(R.id.systemNicknameLabel) as TextView).visibility = View.VISIBLE
                                } else {
                                    (findViewById(R.id.systemNicknameLabel) as TextView).visibility = View.GONE
                                }
                            }

                            // The same function serves as the holder's update listener and as the
                            // first fill below, so both paths draw the count identically.
                            val friendCountListener: (Observable?, Any?) -> Unit = { _, _ ->
                                setupFriendCount()
                            }
                            holder.updateListener = friendCountListener

                            // Called once directly so the row shows the current count before any
                            // change notification arrives.
                            friendCountListener(null, null)

                            (findViewById(R.id.systemLevelLabel) as TextView).visibility = View.GONE
                        }
                        // Marks the game seen even when no main activity is found and nothing
                        // opens.
                        findViewById<ConstraintLayout>(R.id.systemRowView)
                            .apply {
                                setOnClickListener {
                                    // Opening the new game's row is seeing it: it is marked new no more.
                                    SupercellId.sharedServices.clientState.update(ClientStateStore.Action.SawNewGame(systemName))
                                    ActivityUtils.getMainActivity(fragment)?.let {
                                        val entry = GameFragment.BackStackEntry(fragment.profile, systemName)
                                        it.showEntry(entry, null)
                                    }
                                }
                                // Clicks on the row play no system click sound.
                                isSoundEffectsEnabled = false
                            }
                        (findViewById(R.id.systemImageView) as ImageView)
                            .setSrcKey("AppIcon_$systemName.png", fadeIn = true)

                        (findViewById(R.id.checkmark) as ImageView)
                            .apply {
                                // The checkmark follows the same connected test that chose the
                                // branch above, so it also resets on recycled views.
                                visibility = if (game.hasConnectedSystem) {
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }
                            }
                    }
                }
                is NewGameRow -> {
                    // New-game rows get only their background and click handling here; the name
                    // label, icons and counts are left unbound.
                    val v = holder.containerView
                    val systemName = rowItem.game.name
                    v.apply {
                        applyContainerBackground(
                            findViewById(R.id.systemRowView),
                            items.shouldRoundTopCorners(position),
                            items.shouldRoundBottomCorners(position),
                            0,
                            margin = if (position == items.lastIndex) {
                                0
                            } else {
                                resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)
                            }
                        )
                        findViewById<ConstraintLayout>(R.id.systemRowView)
                            .apply {
                                setOnClickListener {
                                    // Opening the new game's row is seeing it: it is marked new no more.
                                    SupercellId.sharedServices.clientState.update(ClientStateStore.Action.SawNewGame(systemName))
                                    ActivityUtils.getMainActivity(fragment)?.let {
                                        val entry = GameFragment.BackStackEntry(fragment.profile, systemName)
                                        // Unlike the GameRow click, the entry opens with a reveal
                                        // transition built from this row's sweep image view.
                                        it.showEntry(entry, GameRevealTransition(it, systemName, v.findViewById<SweepImageView>(R.id.newSystemImageView)))
                                    }
                                }
                                isSoundEffectsEnabled = false
                            }
                    }
                }
            }
        }

        /**
         * Counts above 99 show "99+", so 120 reads "99+" and 5 reads "5". A count of 0, or null
         * counts, clears the icon bitmap and hides both views, so a recycled row shows no leftover
         * pass.
         */
        fun setupPassCount(view: View, systemName: String) {
            val pc = fragment.passCounts?.get(systemName) ?: 0
            if (pc > 0) {
                (view.findViewById(R.id.passesLabel) as TextView).text =
                        if (pc > 99) "99+" else pc.toString()
                (view.findViewById(R.id.passesIcon) as ImageView)
                    .setSrcKey("pass_$systemName.png", fadeIn = true)
                (view.findViewById(R.id.passesLabel) as TextView).visibility = View.VISIBLE
                (view.findViewById(R.id.passesIcon) as ImageView).visibility = View.VISIBLE
            } else {
                (view.findViewById(R.id.passesIcon) as ImageView).setImageBitmap(null)
                (view.findViewById(R.id.passesLabel) as TextView).visibility = View.GONE
                (view.findViewById(R.id.passesIcon) as ImageView).visibility = View.GONE
            }
        }
    }
}
