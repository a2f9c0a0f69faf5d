/*
 * Keeps a friends list as a state value that is either loaded Friends or an error, and drives the
 * social calls that change it. Reads go through getFriends, which reuses the held list while it is
 * younger than cacheTtl and otherwise sends a friends.list request. Accepting and rejecting first
 * apply a local reducer so the lists change at once; the server reply then confirms or rolls back
 * that change, adjusts the request counter and tells registered listeners through runOnMainThread.
 * The store's own state changes go through update with the nested Action reducers.
 */
package donation

import app.account.ui.Either
import app.account.ui.CachedResource
import app.account.ui.fail
import app.account.ui.success
import app.account.ui.then
import app.account.ui.resolved as resolvedPromise
import app.account.ui.runOnMainThread
import app.identity.Friends
import app.identity.FriendInfo
import app.identity.IdApp
import app.identity.IdPublicProfile
import app.identity.Image
import com.sellerex.id.IdFriend
import com.sellerex.id.SupercellId
import com.sellerex.id.api.ApiError
import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.util.NormalizedError
import account.ResponseDataMapper4
import account.FriendsExtractor
import account.FriendsParser
import androidx.appcompat.widget.m_2
import donation.FriendsStore.Action.*
import java.util.Date
import java.util.WeakHashMap

class FriendsStore 
: StateStore<Either<Friends, NormalizedError>>() {
    
    // Weak keys mean registering here does not keep a listener alive; every access locks on the
    // map itself.
    val publicProfileChangedListeners = WeakHashMap<Listener, Int>() // use as Set, Integer is a placeholder
    
    // Milliseconds a loaded list is reused by getFriends before a new request is sent.
    var cacheTtl: Long = 10_000
    lateinit var getFriendsCache: m_2
    // Optional; when set, fetchProfiles forwards newly accepted friends who play the configured
    // game to it.
    var consumer: FriendsStore2? = null
    // Time the last friends.list request started, not finished. Setting it to 0 makes the next
    // getFriends send a request.
    var lastUpdated: Long = 0
    
    init {
        // The argument is ignored. ClearError turns an earlier error into no state while the new
        // request runs, and lastUpdated is stamped before sending, so the TTL counts from the send
        // time.
        getFriendsCache = m_2 { _ ->
            update(ClearError)
            lastUpdated = System.currentTimeMillis()
            val social = SupercellId.sharedServices.social
            val r = social.post("/api/social/v2/friends.list")
            val r2: CachedResource<Friends> = r.then(ResponseDataMapper4(social)).then(FriendsExtractor).then(FriendsParser(Friends))
            // The outcome reaches this store only through these two handlers, which are given the
            // store itself.
            r2.success(FriendsLoadedHandler(this@FriendsStore))
            r2.fail(FriendsErrorHandler(this@FriendsStore))
            r2
        }
    }
    
    // Gets one profile by accepting that scid's friend request through fetchProfiles, with all its
    // side effects. A Right entry rethrows its exception; a missing entry fails with
    // ApiError("generic").
    fun getProfile(scid: String): CachedResource<IdPublicProfile> {
        return fetchProfiles(listOf(scid)).then { map ->
            val c = map[scid]
            when (c) {
                is Either.Left -> {
                    val v: IdPublicProfile = c.value
                    v
                }
                is Either.Right -> throw c.value
                else -> throw ApiError("generic")
            }
        }
    }
    fun approveAll(scids: List<String>) = fetchProfiles(scids)

    // LocalAcceptRequests moves the invites into friends before the call; the reply then splits
    // into accepted profiles (Left) and failed scids (Right), and AcceptRequests settles the state
    // from both.
    fun fetchProfiles(scids: List<String>): CachedResource<Map<String, Either<IdPublicProfile, Exception>>> {
        update( LocalAcceptRequests(scids))
        val c: CachedResource<Map<String, Either<IdPublicProfile, Exception>>> = SupercellId.sharedServices.social.acceptFriendRequests(scids)
        // Example: reply {A: Left(pA), B: Right(err)} gives profilesList [pA] and failedList [B],
        // so the request counter drops by 1 and B returns to receivedInvites.
        c.success { map ->
            val profilesList: MutableList<IdPublicProfile> = ArrayList<IdPublicProfile>()
            val failedList: MutableList<String> = ArrayList<String>()
            map.values.forEach {
                when (it) {
                    is Either.Left -> profilesList.add(it.value)
                    is Either.Right -> {}
                }
            }
            map.forEach {
                when (it.value) {
                    is Either.Left -> 1
                    is Either.Right -> failedList.add(it.key)
                }
            }
            update(AcceptRequests(profilesList, failedList))
            SupercellId.sharedServices.requestCounter().incrementBy(-profilesList.size)
            val p2: MutableList<IdFriend> = ArrayList<IdFriend>()
            profilesList.forEach {
                // Only profiles with a connected system named like the configured game are
                // forwarded; a null name becomes an empty string.
                val c: IdConnectedSystem?= it.connectedSystems.find { it.systemName == SupercellId.sharedServices.config.game }
                if (c!=null) {
                    p2.add(IdFriend(it.scid,
                        it.name ?: "",
                        it.image))
                }
            }
            if (p2.isNotEmpty()) {
                consumer?.update(FriendsStore2.FriendsAction.FriendsAddAction(p2))
            }

            // Listeners are copied under the lock and called outside it, so a callback that adds a
            // listener cannot disturb the loop.
            runOnMainThread {
                val listeners: List<Listener> = synchronized(publicProfileChangedListeners) {
                    publicProfileChangedListeners.keys.toList()
                }
                listeners.forEach { listener ->
                    profilesList.forEach { profile ->
                        listener.onProfileUpdated(profile)
                    }
                }
            }
        }
        // A failed call accepted nothing, so every scid is passed as failed and AcceptRequests
        // moves them all back to receivedInvites.
        c.fail { e ->
            update(AcceptRequests(emptyList(), scids))
        }
        return c
    }

    fun addListener(listener: Listener) {
        synchronized (publicProfileChangedListeners) {
            publicProfileChangedListeners.put(listener, 0)
        }
    }

    // Resolves to true when this scid's entry in the first result map is Left; otherwise fails as
    // getProfile does.
    fun checkFriend(scid: String, appAccount: String?): CachedResource<Boolean> {
        return checkFriends(listOf(scid), emptyList(), appAccount).then { r ->
            val map = r.first
            val c = map[scid]
            when (c) {
                is Either.Left -> {
                    java.lang.Boolean.TRUE
                }
                is Either.Right -> throw c.value
                else -> throw ApiError("generic")
            }
        }
    }

    // Sends requests to scids and app accounts in one call, a null appAccount sent as an empty
    // string. Local lists are not edited here.
    fun checkFriends(scids: List<String>, appAccounts: List<String>, appAccount: String?)
    : CachedResource<Pair<Map<String, Either<Boolean, Exception>>, Map<String, Either<Boolean, Exception>>>>
    {
        var c = SupercellId.sharedServices.social.createFriendRequests(scids, appAccounts, appAccount ?: "")
            c.success { r ->
            lastUpdated = 0
            var added: MutableList<String> = mutableListOf()
            // Only Left results of the first map are reported, as RequestSent dated now; app
            // account results are not reported.
            r.first.forEach { k, r1 ->
                val res = r1.left
                if (res != null) {
                    added.add(k)
                }
            }
            notifyRelationshipChanged(added, IdRelationshipStatus.Acquaintance.RequestSent(Date()))

        }
        return c
    }

    fun friendsState(): CachedResource<Friends> = getFriends()

    // A received friend request's answer, under the names that the screens use: accepting it
    // loads the new friend's profile.
    fun accept(scid: String): CachedResource<IdPublicProfile> = getProfile(scid)

    fun acceptFriendRequest(scid: String): CachedResource<IdPublicProfile> = getProfile(scid)

    fun decline(scid: String): CachedResource<Boolean> = rejectRequest(scid)

    fun rejectFriendRequest(scid: String): CachedResource<Boolean> = rejectRequest(scid)

    /** Loads the friends again, however fresh the loaded ones are. */
    fun reload(): CachedResource<Friends> = refresh()

    // Zeroing lastUpdated makes getFriends fail its freshness test and send a request.
    fun refresh(): CachedResource<Friends> {
        lastUpdated = 0
        return getFriends()
    }

    // Example with cacheTtl 10000 and lastUpdated 1000: at time 11000 the test is 1000 > 1000,
    // false, so the held list is returned already resolved; at 11001 a request is sent. A null or
    // error state always sends one.
    fun getFriends(): CachedResource<Friends> {
        val e: Either<Friends, NormalizedError>? = value
        val lft = e?.left
        if (System.currentTimeMillis() - cacheTtl > lastUpdated || lft == null) {
            return getFriendsCache.b("")
        }
        return resolvedPromise(lft)
    }
    fun rejectRequest(scid: String): CachedResource<Boolean> {
        // client asks to reject the request
        update(LocalRejectRequests(listOf(scid)))
        val c = SupercellId.sharedServices.social.postScid(scid, "/api/social/v1/friends.rejectRequest")
        // server confirms the request is rejected
        c.success {
            // Remove also clears strangers, where LocalRejectRequests put the scid.
            update(Action.Remove(scid))
            SupercellId.sharedServices.requestCounter().incrementBy(-1)
            notifyRelationshipChanged(listOf(scid), IdRelationshipStatus.Strangers)
        }
        // in case the server reports an error:
        c.fail {
            update(Action.RollBackRejectRequests(listOf(scid)))
        }
        return c
    }

    // Each listener gets one call per scid, from a list copied under the lock.
    fun notifyRelationshipChanged(scids: List<String>, status: IdRelationshipStatus) {
        runOnMainThread {
            var listeners: List<Listener> = synchronized(publicProfileChangedListeners) {
                publicProfileChangedListeners.keys.toList()
            }
            listeners.forEach {
                scids.forEach { scid ->
                    it.onRelationshipChanged(scid, status)
                }
            }
        }
    }

    interface Listener {
        fun onProfileUpdated(profile: IdPublicProfile)
        fun onRelationshipChanged(scid: String, status: IdRelationshipStatus)
    }

    // Each reducer maps a possibly null state to the next. Most leave null or error states
    // untouched and rebuild the loaded Friends with copy; ClearError, SetError and ResetTo replace
    // the state instead.
    sealed class Action : StateReducer<Either<Friends, NormalizedError>> {

    /**
     * Only an error becomes null; loaded or null states pass through.
     */
    object ClearError : Action() {
        override fun reduce(state: Either<Friends, NormalizedError>?): Either<Friends, NormalizedError>? {
            if (state is Either.Right) {
                return null
            }
            return state
        }
    }

    /**
     * Replaces any state, loaded lists included.
     */
    data class SetError(val exception: NormalizedError) : Action() {
        override fun reduce(state: Either<Friends, NormalizedError>?) = Either.Right(exception)
    }

    /**
     * Matching received invites move to the end of friends with their old FriendInfo. Example:
     * friends [C], receivedInvites [A, B], scids [A, X] gives friends [C, A], receivedInvites [B];
     * X is ignored.
     */
    data class LocalAcceptRequests(val scids: List<String>) : Action() {
        override fun reduce(state: Either<Friends, NormalizedError>?): Either<Friends, NormalizedError>? {
            return state?.let {
                val lft = it.left ?: return state
                val entries = scids.toHashSet().takeIf { it.isNotEmpty() }
                return if (entries != null) {
                    val rInvites = lft.receivedInvites.filter {entries.contains(it.scid)}
                    val friends = lft.friends + rInvites
                    val newFr = lft.copy(friends = friends, receivedInvites = lft.receivedInvites.filter { !entries.contains(it.scid) })
                    Either.Left(newFr)
                } else {
                    state
                }
            }
        }
    }

    /**
     * Matching received invites move to the end of strangers; an empty list changes nothing.
     */
    data class LocalRejectRequests(val scids: List<String>) : Action() {
        override fun reduce(state: Either<Friends, NormalizedError>?): Either<Friends, NormalizedError>? {
            return state?.let {
                val lft = it.left ?: return state
                val entries = scids.toHashSet().takeIf { it.isNotEmpty() } ?: return state
                return Either.Left(lft.copy(
                    receivedInvites = lft.receivedInvites.filter { !entries.contains(it.scid) },
                    strangers = lft.strangers +
                        lft.receivedInvites.filter { entries.contains(it.scid) }
                ))
            }
        }
    }

    /**
     * Undoes LocalRejectRequests: listed strangers go back to the end of receivedInvites.
     */
    data class RollBackRejectRequests(val scids: List<String>) : Action() {
        override fun reduce(state: Either<Friends, NormalizedError>?): Either<Friends, NormalizedError>? {
            return state?.let {
                val lft = it.left ?: return state
                val ids = lft.strangers.filter { it.scid !in scids }
                val restoredInvites =  lft.strangers.filter { it.scid in scids }
                val entries = scids.toHashSet().takeIf { it.isNotEmpty() } ?: return state
                return Either.Left(lft.copy(strangers =  ids, receivedInvites = lft.receivedInvites + restoredInvites))
            }
        }
    }

    /**
     * Friends loses every accepted or failed scid and gains FriendInfo built from the accepted
     * profiles; friends entries with a failed scid move to receivedInvites. Example: friends [C,
     * A, B], profiles [A], failed [B] gives friends [C, A'] and B in receivedInvites.
     */
    data class AcceptRequests(
        val profiles: List<IdPublicProfile>,
        val failedRequests: List<String>
    ) : Action() {
        override fun reduce(state: Either<Friends, NormalizedError>?): Either<Friends, NormalizedError>? {
            return state?.let {
                if (profiles.isEmpty() && failedRequests.isEmpty()) return state
                val lft = it.left ?: return state

                val selectedScids = profiles.map { it.scid }.toHashSet()
                val selectedFriends = profiles.map {
                    FriendInfo(it.scid,
                        it.name,
                        it.image,
                        it.presence,
                        it.relationship,
                        0,
                        it.blockIncomingFriendRequests,
                        it.connectedSystems.map { system -> system.systemName })
                }

                return Either.Left(lft.copy(
                    friends = lft.friends.filter {
                        // Entries dropped here are not lost: receivedInvites below reads them from
                        // the same unchanged lft.friends.
                        it.scid !in selectedScids && it.scid !in failedRequests
                    } + selectedFriends,
                    receivedInvites = lft.receivedInvites.filter { it.scid !in selectedScids } +
                        lft.friends.filter {
                            it.scid in failedRequests
                        }
                    ))
            }
        }
    }

    data class Remove(val scid: String) : Action() {
        override fun reduce(state: Either<Friends, NormalizedError>?): Either<Friends, NormalizedError>? = state?.let {
            val lft = it.left ?: return state
            Either.Left(lft.copy(
                friends = lft.friends.filter { it.scid != scid },
                receivedInvites = lft.receivedInvites.filter { it.scid != scid },
                sentInvites = lft.sentInvites.filter { it.scid != scid },
                strangers = lft.strangers.filter { it.scid != scid }
            ))
        }
    }

    /**
     * The new invite is dated now, with no presence, no connected systems and false where
     * AcceptRequests passes blockIncomingFriendRequests.
     */
    data class RequestCreated(val scid: String, val name: String?, val image: Image) : Action() {
        override fun reduce(state: Either<Friends, NormalizedError>?): Either<Friends, NormalizedError>? = state?.let {
            val lft = it.left ?: return state
            Either.Left(lft.copy(
                // remove a possible older entry for the same scid
                receivedInvites = lft.receivedInvites.filter { it.scid != scid } +
                    FriendInfo(scid, name, image, null,
                        IdRelationshipStatus.Acquaintance.RequestReceived(Date()), 0, false, emptyList())
            ))
        }
    }

    /**
     * Every sent request matching both appAccount and app leaves the sent list, but only the first
     * found is added to the canceled list; no match changes nothing.
     */
    data class LocalCancelRequestWithAppAccount(val appAccount: String, val app: IdApp) : Action() {
        override fun reduce(state: Either<Friends, NormalizedError>?): Either<Friends, NormalizedError>? {
            state ?: return state
            val lft = state.left ?: return state
            val request = lft.sentInGameFriendRequests.find { it.appAccount == appAccount && it.app == app } ?: return state

            return Either.Left(lft.copy(sentInGameFriendRequests = lft.sentInGameFriendRequests.filter { !(it.appAccount == appAccount && it.app == app) },
                canceledInGameFriendRequests = lft.canceledInGameFriendRequests + request))
        }
    }

    /**
     * Reverse of LocalCancelRequestWithAppAccount: the first match returns to the sent list and
     * all matches leave the canceled list.
     */
    data class LocalRollBackCancelRequestWithAppAccount(val appAccount: String, val app: IdApp) : Action() {
        override fun reduce(state: Either<Friends, NormalizedError>?): Either<Friends, NormalizedError>? {
            state ?: return state
            val lft = state?.left ?: return state
            val invite = lft.canceledInGameFriendRequests.find { it.appAccount == appAccount && it.app == app } ?: return state

            return Either.Left(lft.copy(sentInGameFriendRequests = lft.sentInGameFriendRequests + invite,
                canceledInGameFriendRequests = lft.canceledInGameFriendRequests.filter { !(it.appAccount == appAccount && it.app == app) }))
        }
    }

    /**
     * A scid not among sentInvites leaves the state unchanged; otherwise it joins friends dated
     * now.
     */
    data class RequestAccepted(val scid: String) : Action() {
        override fun reduce(state: Either<Friends, NormalizedError>?): Either<Friends, NormalizedError>? {
            state ?: return state
            val lft = state?.left ?: return state
            val info = lft.sentInvites.find { it.scid == scid } ?: return state
            return Either.Left(lft.copy(
                friends = lft.friends +
                    info.copy(relationship = IdRelationshipStatus.Acquaintance.Friends(Date())),
                sentInvites = lft.sentInvites.filter { it.scid != scid }
                ))
        }
    }

    /**
     * Replaces any state, an error included.
     */
    data class ResetTo(val friends: Friends) : Action() {
        override fun reduce(state: Either<Friends, NormalizedError>?) = Either.Left(friends)
    }
    }
}
