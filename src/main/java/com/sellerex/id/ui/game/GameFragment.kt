package com.sellerex.id.ui.game

import android.graphics.Rect
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.ui.Either
import app.account.ui.RoundedItem
import app.account.ui.RowAdapter
import app.account.ui.runOnMainThread
import app.account.ui.then
import app.account.ui.afterLaidOut
import app.account.ui.frameOnScreen
import app.dialog.HeadLoggedInFragment
import app.gamelist.FriendRow
import app.gamelist.HeaderRow
import app.gamelist.OwnRow
import app.gamelist.PassesHeaderRow
import app.gamelist.PassesRow
import app.gamelist.ScoreComparator
import app.gamelist.filterSeasonPasses
import app.gamelist.withDividers
import app.identity.Friends
import app.identity.Image
import app.image2.setImageAsset
import app.image2.setSrcKey
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.util.NormalizedError
import donation.ProfileState
import donation.ShopData
import com.sellerex.id.R
import com.sellerex.id.model.IdProfile
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.IdSystem
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.util.KParcelable
import java.util.Date
import kotlinx.coroutines.CompletableDeferred

/**
 * One game's page: its name and icon, the players connected to it with their scores (the friends
 * who play it and the signed-in player), the player's season passes for it, and the button that
 * donates the game's season pass.
 */
class GameFragment : BaseFragment(), GameFragmentOwner, DonateClickOwner {
    val profile: IdProfile? get() = requireArguments().getParcelable("profile")
    val systemName: String get() = requireArguments().getString("systemName")!!

    /** The game, as the player's profile lists it. */
    val system: IdSystem? get() = profile?.availableSystems?.firstOrNull { it.name == systemName }

    /** The game icon's frame on the screen, once the page is laid out: where the reveal video ends. */
    val boundsFlow = CompletableDeferred<Rect>()

    override val fragment: GameFragment get() = this
    override val gameFragment: GameFragment get() = this

    private val adapter = GameListAdapter()

    /** The game's players among the friends, the signed-in player's own row and season passes, as the SDK last had them. */
    private var friendRows: List<FriendRow> = emptyList()
    private var ownRow: OwnRow? = null
    private var passes: List<IdShopItem> = emptyList()

    private val onProfileChanged: (ProfileState?) -> Unit = { state ->
        runOnMainThread {
            val own = state?.latestProfile
            ownRow = own?.connectedSystems?.firstOrNull { it.systemName == systemName }?.let {
                OwnRow(own.scid, own.name, Image(own.avatarImage, own.imageURL), it.username, it.score, 0)
            }
            updateRows()
        }
    }

    /** The friends who play the game, with their in-game names and scores from their loaded profiles. */
    private val onFriendsChanged: (Either<Friends, NormalizedError>?) -> Unit = { result ->
        val players = result?.left?.friends?.filter { systemName in it.connectedSystems }.orEmpty()
        SupercellId.sharedServices.socialApi.getProfiles(players).then { profiles ->
            val loaded = profiles.associateBy { it.scid }
            val rows = players.map { friend ->
                val system = loaded[friend.scid]?.connectedSystems?.firstOrNull { it.systemName == systemName }
                FriendRow(friend.scid, friend.name, friend.image, friend.relationship, system?.username, system?.score, 0)
            }
            runOnMainThread {
                friendRows = rows
                updateRows()
            }
        }
    }

    private val onShopChanged: (ShopData?) -> Unit = { shop ->
        runOnMainThread {
            passes = shop?.let { filterSeasonPasses(it, systemName).shopItems.left?.inventory }.orEmpty()
            updateRows()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_game, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.gameNameView).text = system?.getGameName() ?: systemName
        view.findViewById<Button>(R.id.donate_button).setOnClickListener(DonateClickListener(this))
        view.findViewById<RecyclerView>(R.id.game_list).let {
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = adapter
        }
        updateRows()
        view.findViewById<ImageView>(R.id.gameIconView)?.let { icon ->
            setSrcKey(icon, "AppIcon_$systemName.png", true)
            icon.afterLaidOut { boundsFlow.complete(icon.frameOnScreen()) }
        }
        SupercellId.sharedServices.profileEvents().subscribe(onProfileChanged)
        SupercellId.sharedServices.friendsEvents().subscribe(onFriendsChanged)
        SupercellId.sharedServices.shopEvents().subscribe(onShopChanged)
        SupercellId.sharedServices.shopEvents().reload()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SupercellId.sharedServices.profileEvents().unsubscribe(onProfileChanged)
        SupercellId.sharedServices.friendsEvents().unsubscribe(onFriendsChanged)
        SupercellId.sharedServices.shopEvents().unsubscribe(onShopChanged)
    }

    /** The players, best score first, under their header, then the player's season passes under theirs. */
    private fun updateRows() {
        val players = friendRows + listOfNotNull(ownRow)
        val digits = players.maxOfOrNull { it.score?.toString()?.length ?: 0 } ?: 0
        val scored = players.map {
            when (it) {
                is FriendRow -> it.copy(scoreDigits = digits)
                is OwnRow -> it.copy(scoreDigits = digits)
                else -> it
            }
        }.sortedWith(ScoreComparator())
        adapter.items = withDividers(listOf<RoundedItem>(HeaderRow) + scored) +
            if (passes.isEmpty()) emptyList() else listOf(PassesHeaderRow, PassesRow(passes))
        adapter.notifyDataSetChanged()
    }

    /** Binds the game page's rows: a player's picture, name, in-game name and score, and the passes' count. */
    private inner class GameListAdapter : RowAdapter() {
        override fun bindItem(holder: RowViewHolder, position: Int, row: RoundedItem) {
            val view = holder.containerView
            when (row) {
                is FriendRow -> bindPlayer(view, row.image, row.name, row.gameNickname, row.score)
                is OwnRow -> bindPlayer(view, row.image, row.name, row.gameNickname, row.score)
                is PassesRow -> {
                    setSrcKey(view.findViewById(R.id.passImageView), "pass_$systemName.png", true)
                    view.findViewById<TextView>(R.id.passCountLabel).text = "\u00d7${row.passes.size}"
                }
            }
        }

        private fun bindPlayer(view: View, image: Image?, name: String?, gameNickname: String?, score: Int?) {
            setImageAsset(view.findViewById(R.id.friendImageView), image)
            view.findViewById<TextView>(R.id.friendNameLabel).text = name
            view.findViewById<TextView>(R.id.friendPlayingNameLabel).text = gameNickname
            view.findViewById<TextView>(R.id.scoreTextView).text = score?.toString()
        }
    }

    /** The game's icon fades while its reveal video plays over it. */
    fun setIconAlpha(alpha: Float) {
        view?.findViewById<ImageView>(R.id.gameIconView)?.alpha = alpha
    }

    override fun onCleanup() {
    }

    data class BackStackEntry(val profile: IdProfile?, val systemName: String) : BackStack.Entry(), KParcelable {
        override val fragmentClass = GameFragment::class.java

        override fun getHeadClass(mainActivity: MainActivity): Class<out BaseFragment> = HeadLoggedInFragment::class.java

        override fun usesSlideAnimation() = true

        override fun computeWidth(mainActivity: MainActivity, width: Int, leftPadding: Int, rightPadding: Int): Int =
            (width - leftPadding - rightPadding) / 3 + leftPadding

        override fun createBodyFragment(mainActivity: MainActivity): BaseFragment =
            super.createBodyFragment(mainActivity).apply {
                arguments = Bundle().apply {
                    putParcelable("profile", profile)
                    putString("systemName", systemName)
                }
            }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(profile, flags)
            dest.writeString(systemName)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(parcel: Parcel) =
                    BackStackEntry(parcel.readParcelable(IdProfile::class.java.classLoader), parcel.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<BackStackEntry>(size)
            }
        }
    }

    companion object {
        /**
         * The header and the players connected to the game, best score first; a fully loaded
         * profile (allProfiles) is used in place of the player's basic one.
         */
        fun buildFriendItems(fragment: GameFragment, profiles: List<IdProfile>, allProfiles: List<IdProfile>, title: String): List<RoundedItem> {
            val loaded = allProfiles.associateBy { it.scid }
            val rows = profiles.map { loaded[it.scid] ?: it }.mapNotNull { profile ->
                profile.connectedSystems.firstOrNull { it.systemName == title }?.let { system ->
                    FriendRow(profile.scid, profile.name, Image(profile.avatarImage, profile.imageURL),
                        IdRelationshipStatus.Acquaintance.Friends(Date()), system.username, system.score, 0)
                }
            }
            val digits = rows.maxOfOrNull { it.score?.toString()?.length ?: 0 } ?: 0
            return withDividers(listOf<RoundedItem>(HeaderRow) + rows.map { it.copy(scoreDigits = digits) }.sortedWith(ScoreComparator()))
        }
    }
}

/** Gives the game page to the handlers of its loads. */
interface GameFragmentOwner {
    val fragment: GameFragment
}

/** Gives the row and its view to the icon loads of a game row. */
interface IconViewOwner {
    val row: RoundedItem?
    val rootView: View
}

/** Gives the page and the game to the donate button. */
interface DonateClickOwner {
    val fragment: Fragment
    val gameFragment: GameFragment
}
