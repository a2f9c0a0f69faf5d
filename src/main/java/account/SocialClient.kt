/*
 * Wraps the social, profile and inventory endpoints of one server as calls that each return a
 * Deferred. Each method builds a string parameter map, sends it through post, checks the reply
 * with handleResponse or handleResponseData, and maps the JSON into model objects. Batch methods
 * split their input into chunks sized by remote configuration, send one post per chunk, await
 * every chunk in order and merge the results. In the batch friend methods a failed chunk becomes a
 * per-id error entry instead of failing the whole batch.
 */
package account

import com.sellerex.id.IdAccount
import com.sellerex.id.IdIngameFriend
import com.sellerex.id.SupercellId
import com.sellerex.id.api.ApiError
import com.sellerex.id.model.IdProfile
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.util.RemoteConfigKey
import app.identity.FriendInfo
import app.identity.IdApp
import app.identity.IdPublicProfile
import app.identity.IdPublicProfilePartial
import app.identity.IdSetProfileResponse
import app.identity.IngameFriendInfo
import app.identity.SharedAccountProfile
import java.text.ParseException
import kotlin.math.max
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.account.ui.Either
import util.mapFail
import util.then

/**
 * The url and tag go unchanged to BaseApiClient. The class is open, so its methods can be
 * overridden.
 */
open class SocialClient(url: String, tag: String?) : BaseApiClient(url, tag) {

    /**
     * Gate for requests that pass through this three-argument post: while the social feature flag
     * is off, no request is sent and the returned Deferred is already completed with
     * ApiError("social_feature_disabled").
     */
    override fun post(url: String, map: Map<String, String?>?, authToken: String?): Deferred<JSONObject> {
        if (SupercellId.sharedServices.features.socialFeatureEnabled) {
            return super.post(url, map, authToken)
        }
        val e = ApiError("social_feature_disabled")
        return CompletableDeferred<JSONObject>().also { it.completeExceptionally(e) }
    }

    /**
     * Result keys come from the server's reply for a successful chunk; in a failed chunk every
     * scid sent gets that chunk's error. For example, with the default limit of 50, 120 scids go
     * out as three posts of 50, 50 and 20.
     */
    fun acceptFriendRequests(list: List<String>): Deferred<Map<String, Either<IdPublicProfile, Exception>>> {
        val limit = SupercellId.remoteConfiguration.get(RemoteConfigKey.FRIENDS_RESPOND_REQUEST_LIMIT)?.toInt() ?: 50
        // max(1, …) keeps the chunk size positive, since chunked rejects zero or a negative size
        // if the configured limit is set that low.
        val promises = list.chunked(max(1, limit)) { chunk ->
            val scids = JSONArray(chunk).toString()
            val params = mapOf(
                "scids" to scids
            )
            post("/api/social/v1/friends.acceptRequest", params)
                .then(this::handleResponseData)
                .then { data ->
                    data.keys().asSequence().associateWith<String, Either<IdPublicProfile, Exception>> { scid ->
                        try {
                            // Each scid's entry goes through handleResponseData on its own, so one
                            // rejected scid becomes a Right without discarding the others in the
                            // chunk.
                            Either.Left(IdPublicProfile(handleResponseData(data.getJSONObject(scid))))
                        } catch (e: Exception) {
                            Either.Right(e)
                        }
                    }
                }
                .mapFail { error ->
                    chunk.associateWith<String, Either<IdPublicProfile, Exception>> { Either.Right(error) }
                }
        }
        // Awaits the chunks in input order and merges their maps; if two chunks report the same
        // key, the later chunk's entry wins.
        return GlobalScope.async { promises.map { it.await() } }.then {
            it.flatMap { it.toList() }.toMap()
        }
    }

    fun cancelFriendRequest(appAccount: String, app: IdApp): Deferred<Boolean> {
        // The app is sent as one string, its game and environment joined by a hyphen.
        val params = mapOf(
            "appAccount" to appAccount,
            "app" to "${app.game}-${app.environment}"
        )
        return post("/api/social/v2/friends.cancelRequest", params).then(this::handleResponse).then {
            true
        }
    }

    /**
     * Sends scids and app accounts together, packing both into shared chunks of at most limit ids,
     * and returns separate outcome maps for scids and app accounts.
     */
    fun createFriendRequests(
        scids: List<String>,
        appAccounts: List<String>,
        source: String
    ): Deferred<Pair<Map<String, Either<Boolean, Exception>>, Map<String, Either<Boolean, Exception>>>> {
        // This uses the same remote limit as accepting requests, with the same default of 50 and
        // the same floor of 1.
        val limit = max(1, SupercellId.remoteConfiguration.get(RemoteConfigKey.FRIENDS_RESPOND_REQUEST_LIMIT)?.toInt() ?: 50)
        val scidList = scids.chunked(limit)
        // Each scid chunk is filled up to the limit with app accounts; the rest go into their own chunks
        val deal = scidList.map { it to appAccounts.take(limit - it.size) }
        // Only the last scid chunk can be short, so it is the only one that takes any app
        // accounts. Its count tells how many to skip. Example: with limit 50, 70 scids and 40 app
        // accounts, the chunks are 50 scids; then 20 scids plus 30 accounts; then the remaining 10
        // accounts alone.
        val chunkSize = deal.lastOrNull()?.second?.size ?: 0
        val appAccountsList = appAccounts.drop(chunkSize).chunked(limit)
        // Each entry pairs the request parameters with the raw ids of its chunk, so a failure can
        // be reported per id.
        val parameters = (deal + appAccountsList.map { emptyList<String>() to it })
            .map {
                // An empty side is sent as null, not as an empty JSON array. When there are no
                // scids at all, every chunk holds only app accounts.
                val scidsList = it.first.takeIf { it.isNotEmpty() }?.let { JSONArray(it).toString() }
                val appAccs = it.second.takeIf { it.isNotEmpty() }?.let { JSONArray(it).toString() }
                mapOf(
                    "scids" to scidsList,
                    "appAccounts" to appAccs,
                    "source" to source
                ) to (it.first to it.second)
            }

        val promises = parameters.map { (params, chunk) ->
            post("/api/social/v2/friends.createRequest", params)
                .then(this::handleResponseData)
                .then { data ->
                    val scidsData = data.optJSONObject("scids")
                    // Each key under "scids" is Left(true) when its own reply passes
                    // handleResponse and Right with the exception otherwise. A reply without this
                    // object yields an empty map, not errors.
                    val scidsSet = if (scidsData != null) {
                        scidsData.keys().asSequence().associateWith<String, Either<Boolean, Exception>> { key ->
                            try {
                                val response = scidsData.getJSONObject(key)
                                handleResponse(response)
                                Either.Left(true)
                            } catch (e: Exception) {
                                Either.Right(e)
                            }
                        }
                    } else {
                        emptyMap()
                    }
                    val appAccountsData = data.optJSONObject("appAccounts")
                    // App accounts follow the same per-key rule as scids, read from the
                    // "appAccounts" object.
                    val appAccounts = if (appAccountsData != null) {
                        appAccountsData.keys().asSequence().associateWith<String, Either<Boolean, Exception>> { key ->
                            try {
                                val response = appAccountsData.getJSONObject(key)
                                handleResponse(response)
                                Either.Left(true)
                            } catch (e: Exception) {
                                Either.Right(e)
                            }
                        }
                    } else {
                        emptyMap()
                    }
                    scidsSet to appAccounts
                }
                .mapFail { error ->
                    chunk.first.associateWith<String, Either<Boolean, Exception>> { Either.Right(error) } to
                        chunk.second.associateWith<String, Either<Boolean, Exception>> { Either.Right(error) }
                }
        }
        // The scid and app-account maps are merged separately across chunks in order, so a later
        // chunk's entry replaces an earlier one with the same key.
        return GlobalScope.async { promises.map { it.await() } }.then {
            val scids = it.flatMap { it.first.toList() }.toMap()
            val appAccs = it.flatMap { it.second.toList() }.toMap()
            scids to appAccs
        }
    }

    fun donateItem(application: String, itemType: IdShopItem.ShopItemType, scid: String): Deferred<IdShopItem> {
        val params = mapOf("application" to application, "itemType" to itemType.value, "scid" to scid)
        // The donated item is read from the "item" object of the reply's data. A missing key makes
        // getJSONObject throw, which fails the returned Deferred.
        return post("/api/inventory/v1/items.donate", params).then {
            handleResponseData(
                it
            )
        }.then {
            it.getJSONObject("item")
        }.then {
            IdShopItem(it)
        }
    }

    fun getIngameFriends(idFriends: List<IdIngameFriend>): Deferred<List<IngameFriendInfo>> {
        // An empty list returns an already completed result, so no request is made.
        if (idFriends.isEmpty()) {
            return CompletableDeferred(emptyList())
        }
        // Friends without a supercellId are left out of the request but still appear in the
        // result, with a null profile.
        return fetchProfiles(idFriends.mapNotNull { it.supercellId }, null, null) {
            val profilesMap = it.flatMap { array ->
                (0 until array.length())
                    .mapNotNull { i ->
                        try {
                            // Entries that are not objects, or that throw JSONException or
                            // ParseException while parsing, are dropped instead of failing the
                            // call.
                            array.optJSONObject(i)?.let { IdPublicProfilePartial(it) }
                        } catch (e: JSONException) {
                            e.localizedMessage
                            null
                        } catch (e: ParseException) {
                            e.localizedMessage
                            null
                        }
                    }
            }.associateBy { it.scid }
            // The output keeps the input order and length. A friend whose scid was not returned
            // gets a null profile, and for a scid listed twice associateBy keeps the last parsed
            // profile.
            idFriends.map { idFriend ->
                IngameFriendInfo(
                    appAccount = idFriend.appAccount,
                    username = idFriend.username,
                    realname = idFriend.realname,
                    imageUrl = idFriend.imageUrl,
                    isFacebookFriend = idFriend.isFacebookFriend,
                    profile = idFriend.supercellId?.let { profilesMap[it] }
                )
            }
        }
    }

    fun getProfile(): Deferred<IdProfile> {
        return post("/api/social/v1/profile.get").then(this::handleResponseData).then {
            IdProfile(it)
        }
    }

    fun getProfiles(idFriends: List<FriendInfo>): Deferred<List<IdPublicProfile>> {
        if (idFriends.isEmpty()) {
            return CompletableDeferred(emptyList())
        }
        // Asks for the "FULL" format. The result follows chunk order, then server order, and skips
        // entries that failed to parse, so it can be shorter than the input.
        return fetchProfiles(idFriends.map { it.scid }, "FULL", null) {
            it.map { array ->
                (0 until array.length()).mapNotNull { i ->
                    try {
                        array.optJSONObject(i)?.let { IdPublicProfile(it) }
                    } catch (e: JSONException) {
                        e.localizedMessage
                        null
                    } catch (e: ParseException) {
                        e.localizedMessage
                        null
                    }
                }
            }.flatten()
        }
    }

    /**
     * Generic chunked profile lookup: block receives the "data" array of every chunk in input
     * order, and its value becomes the result. A missing "data" array or a failed chunk fails the
     * whole Deferred.
     */
    fun <T> fetchProfiles(
        scids: List<String?>,
        format: String?,
        accountToken: String?,
        block: (List<JSONArray>) -> T
    ): Deferred<T> {
        // This uses PROFILES_LIST_LIMIT, not the friend-request limit, with the same default of 50
        // and floor of 1.
        val limit = SupercellId.remoteConfiguration.get(RemoteConfigKey.PROFILES_LIST_LIMIT)?.toInt() ?: 50

        val promises = scids.chunked(max(1, limit)) {
            post(
                "/api/social/v1/profiles.list",
                mapOf("scids" to JSONArray(it).toString(), "format" to format),
                accountToken
            )
                .then(this::handleResponse)
                .then { it.getJSONArray("data") }
        }
        return GlobalScope.async { promises.map { it.await() } }.then(block)
    }

    fun getAccounts(): Deferred<List<SharedAccountProfile>> {
        val allAccounts = SupercellId.sharedServices.accounts()
        val accountTokens = allAccounts.map { it.scidToken }
        // The first account with a non-empty scidToken authorizes the lookup for all accounts. If
        // no account has one, the call fails with ApiError("generic") before any request.
        val anyAccount = accountTokens.firstOrNull { it.isNotEmpty() }
        return if (anyAccount == null) {
            CompletableDeferred<List<SharedAccountProfile>>().also {
                it.completeExceptionally(
                    ApiError("generic")
                )
            }
        } else {
            // distinct sends each Supercell ID once, even if several local accounts share it.
            fetchProfiles(allAccounts.map { it.supercellId }.distinct(), "FULL", anyAccount) {
                it.flatMap {
                    val array = it
                    // The account grouping is built again for every returned chunk, and each
                    // parsed profile receives the full map of all accounts.
                    val supercellIdAccountMap = allAccounts
                    // Accounts grouped by their Supercell ID
                    val map = mutableMapOf<String, MutableList<IdAccount>>()
                    supercellIdAccountMap.forEach { account ->
                        val list = map.getOrPut(account.supercellId) {
                            mutableListOf()
                        }
                        list.add(
                            account
                        )
                    }
                    (0 until array.length()).mapNotNull { i ->
                        try {
                            // Only JSONException drops an entry here. Other exceptions from the
                            // profile constructor fail the whole call.
                            array.optJSONObject(i)?.let { SharedAccountProfile(it, map) }
                        } catch (e: JSONException) {
                            e.localizedMessage
                            null
                        }
                    }
                }
            }
        }
    }

    /** Reads from the social server; its requests are all posts. */
    fun get(url: String, values: Map<String, String?>? = null): Deferred<JSONObject> = post(url, values)

    // The profile's load and save under the names that the profile repository uses.
    fun loadProfile(): Deferred<IdProfile> = getProfile()

    /**
     * Same parameters and result as setProfile, under the repository's name.
     */
    fun updateProfile(name: String?, avatarImage: String?, forcedOfflineState: Boolean?, blockIncomingFriendRequests: Boolean?) =
        setProfile(name, avatarImage, forcedOfflineState, blockIncomingFriendRequests)

    fun setProfile(
        name: String?,
        avatarImage: String?,
        forcedOfflineState: Boolean?,
        blockIncomingFriendRequests: Boolean?
    ): Deferred<IdSetProfileResponse> {
        // A nullable Boolean becomes "true", "false" or null. For example, false fails takeIf,
        // which yields null, and the elvis then gives "false". Only a null input stays null.
        val forcedOfflineStatus =
            forcedOfflineState?.takeIf { it }?.let { "true" } ?: forcedOfflineState?.let { "false" }
        val block =
            blockIncomingFriendRequests?.takeIf { it }?.let { "true" }
                ?: blockIncomingFriendRequests?.let { "false" }
        val params = mapOf(
            "name" to name,
            "avatarImage" to avatarImage,
            "forcedOfflineStatus" to forcedOfflineStatus,
            "blockIncomingFriendRequests" to block
        )
        return post("/api/social/v1/profile.set", params).then {
            val data = handleResponseData(it)
            // Warnings are read from the top level of the reply, not from its data. Entries that
            // are not strings are skipped, and a missing array gives an empty list.
            val warnings = it.optJSONArray("warnings")
            val indexRange = warnings?.let { 0 until it.length() }
            val success = indexRange?.mapNotNull { warnings?.opt(it) as? String } ?: emptyList()
            data to success
        }.then { (idProfile, warnings) ->
            IdSetProfileResponse(
                profile = IdProfile(idProfile),
                warnings = warnings
            )
        }
    }

    /**
     * Posts one scid to a caller-chosen endpoint and yields true once handleResponse accepts the
     * reply.
     */
    fun postScid(scid: String, url: String): Deferred<Boolean> {
        return post(url, mapOf("scid" to scid)).then(this::handleResponse).then { true }
    }

    /**
     * On success the Deferred yields the same name that was sent; the server's reply is only
     * checked, not returned.
     */
    fun validateName(name: String): Deferred<String> = post("/api/social/v1/profile.validate", mapOf("name" to name))
            .then(this::handleResponse)
            .then { name }
}
