/*
 * Holds one signed-in session: the configuration, the current account, the API clients built from
 * them, and the stores for profile, shop, friends, client state, shared accounts and notification
 * badge. The constructor builds the clients from the given configuration. initServices then
 * creates the stores and attaches listeners that push every change on to the SupercellId object.
 * updateConfiguration swaps storage when the environment changes, asks other apps by ordered
 * broadcast for their shared accounts, and re-points each client at the new URLs and tokens. It
 * rebuilds the stores only when the signed-in supercellId differs from the previous one.
 */
package app.account.ui

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import com.sellerex.id.IdAccount
import com.sellerex.id.IdConfiguration
import com.sellerex.id.IdShopClaimInProgress
import com.sellerex.id.IdShopDonation
import com.sellerex.id.IdShopProduct
import com.sellerex.id.SharedDataReceiverBroadcastReceiver
import com.sellerex.id.SupercellId
import com.sellerex.id.model.ShopItemStatus
import com.sellerex.id.util.RemoteConfigKey

import java.lang.ref.SoftReference
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import donation.ClientStateStore
import donation.FriendsStore
import donation.InventoryStore
import donation.NotificationBadgeData
import donation.NotificationBadgeStore
import donation.ProfileRepository
import donation.SharedAccountsStore
import donation.ProfileState
import donation.ShopData
import app.identity.SharedAccountGroup
import account.AccountApiClient
import account.SocialClient
import account.NotificationApiClient
import account.AccountApi
import account.WebSocketClient
import app.image2.LocalAssetManager
import app.image2.AssetsApi
import audio.SoundPlayer
import app.analytics.Analytics
import app.support.CacheRegistry
import app.support.SignatureVerifier

/**
 * configuration and account change only through updateConfiguration. Every lateinit field is first
 * assigned inside the init block, which runs after all property initializers above it, so no
 * initializer may read them.
 */
class SupercellIdSession(val context: Context, configuration: IdConfiguration, account: IdAccount?) {
    var configuration: IdConfiguration = configuration
        private set

    var account: IdAccount? = account
        private set

    /**
     * Replaced whenever the configured environment differs from the one it was built with. In
     * internal-storage mode it is filled from its saved "currentAccount" and "accounts" entries.
     */
    lateinit var persistentAccountStorage: PersistentAccountStorage

    lateinit var sharedAccountStorage: SharedAccountStorage

    /**
     * No code in this class fills this list. It stays null until a caller assigns it, and
     * removeAccount only narrows it.
     */
    var accountGroups: List<SharedAccountGroup>? = null
    /**
     * Set to true in updateConfiguration while holding a lock on this session. Nothing in this
     * class sets it back to false.
     */
    var accountsSynced = false

    lateinit var profile: ProfileRepository

    lateinit var shop: InventoryStore

    /**
     * Hold the listeners that initServices last registered. Each rebuild replaces them with new
     * lambdas.
     */
    var shopListener: ((ShopData?) -> Unit)? = null
    var profileListener: ((ProfileState?) -> Unit)? = null
    lateinit var friends: FriendsStore

    lateinit var clientState: ClientStateStore

    lateinit var globalState: SharedAccountsStore

    lateinit var notificationBadge: NotificationBadgeStore

    /**
     * Empty unless both the social feature and the SSO remote flag are on. Example: storage holds
     * A, B and C, A is already in SupercellId.accounts and C is hidden, so only B is returned.
     */
    val sharedAccounts: List<IdAccount>
        get() {
            val sharedAccounts =
                sharedAccountStorage.accounts.takeIf {
                    configuration.socialFeatureEnabled && SupercellId.remoteConfiguration.getBoolean(
                        RemoteConfigKey.REMOTE_CONF_KEY_SSO_ENABLED
                    )
                } ?: return emptyList()

            val supercellIdsHs = SupercellId.accounts.map { p -> p.supercellId }.toHashSet()
            val hiddenAccounts =
                globalState.value?.hiddenSharedAccounts ?: emptySet()
            return sharedAccounts.filter { v ->
                v.supercellId !in supercellIdsHs && v.supercellId !in hiddenAccounts
            }
        }

    var notificationBadgeListener: ((NotificationBadgeData?) -> Unit)? = null

    /**
     * Replaced with a new instance on every updateConfiguration call, so a reference kept from
     * earlier points at the old tracker.
     */
    var analytics: Analytics = Analytics(
        context, configuration.gaTrackingId, configuration.isProdEnvironment
    )

    /**
     * A null account gives these clients a null token; updateConfiguration later re-initializes
     * them in place rather than replacing them.
     */
    val accountApi: AccountApiClient = AccountApiClient(configuration.accountApiUrl, account?.scidToken)
    val socialApi: SocialClient = SocialClient(configuration.socialApiUrl, account?.scidToken)
    val eventApi: NotificationApiClient = NotificationApiClient(configuration.eventApiUrl, account?.scidToken)
    val gameAccountApi: AccountApi = AccountApi(configuration.accountApiUrl, configuration.gameAccountToken)
    val localizationManager: LocalAssetManager = LocalAssetManager(context)
    val assetsApi: AssetsApi = AssetsApi(configuration.assetsUrl)
    /**
     * The token falls back in order: a non-empty account token, else a non-empty game account
     * token, else null.
     */
    val webSocketClient: WebSocketClient = WebSocketClient(
        configuration.webSocketUrl,
        account?.scidToken?.ifEmpty { null } ?: configuration.gameAccountToken.ifEmpty { null }
    )
    val sharedDataCache = SoundPlayer()
    /**
     * Cleared and registered again with the friends and shop stores on each initServices call.
     */
    val sharedDataListener = NotificationQueue(context)
    /**
     * Pairs the trimmed nickname with the Deferred for its validation, so asking again for the
     * same name reuses that result.
     */
    var nicknameCache: Pair<String, Deferred<String>>? = null

    init {
        // Preferences of an older storage format are no longer used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // deleteSharedPreferences exists only from API 24. Older devices instead empty the
            // file, and apply() writes that change asynchronously.
            context.deleteSharedPreferences("SupercellIdSystems")
        } else {
            context.getSharedPreferences(
                "SupercellIdSystems",
                Context.MODE_PRIVATE
            )?.edit()?.apply {
                clear()
                apply()
            }
        }

        // At construction the account passed in equals this.account, so updateConfiguration sees
        // no switch and does not run initServices a second time.
        initServices(configuration, account)
        updateConfiguration(configuration, account)

        // Set again here after updateConfiguration has replaced analytics with a new instance.
        analytics.setDimension(2, SupercellId.versionString)
    }

    /**
     * Builds every store afresh for the given account, dropping the state held by the old ones.
     * Callers holding an old store reference keep a detached instance.
     */
    fun initServices(configuration: IdConfiguration, account: IdAccount?) {
        val accountSupercellId = account?.supercellId

        val sp = SupercellId.remoteConfiguration
        profile = ProfileRepository(context, accountSupercellId)
        shop = InventoryStore().apply {
            // Cache lifetimes are read from remote configuration each time the stores are rebuilt.
            cacheDurationMillis =
                sp.getLong(RemoteConfigKey.SHOP_ITEMS_CACHE_LIFETIME)
        }
        friends = FriendsStore().apply {
            cacheTtl =
                sp.getLong(RemoteConfigKey.FRIENDS_CACHE_LIFETIME)
        }
        clientState = ClientStateStore(context, accountSupercellId)
        globalState = SharedAccountsStore(context)
        // Example: 2 received invites plus 3 received donations give a badge of 5. A null state
        // gives a badge of 0 with no onboarding flag.
        val badgeListener: (NotificationBadgeData?) -> Unit = {
            SupercellId.setNotificationBadge(
                it?.needsOnboarding ?: false,
                if (it != null) it.receivedInvites + it.receivedDonations else 0
            )
        }
        notificationBadgeListener = badgeListener
        notificationBadge = NotificationBadgeStore().apply {
            addListener(badgeListener)
        }

        // Clearing first keeps the listener from carrying entries from the stores it was attached
        // to before.
        sharedDataListener.clear()
        friends.addListener(sharedDataListener)
        // The shop's observer map is modified under its own lock.
        synchronized(shop.observers) {
            shop.observers[sharedDataListener] = 0
        }
        // The avatar falls back to the default avatar, and the support tier falls back to 0.
        val onProfileChanged: (ProfileState?) -> Unit = {
            SupercellId.setProfile(
                it?.serverProfile?.name,
                it?.serverProfile?.avatarImage ?: it?.serverProfile?.defaultAvatar,
                it?.serverProfile?.supportTier ?: 0
            )
        }
        profileListener = onProfileChanged
        profile.addListener(onProfileChanged)

        // Captured so that the shop listener feeds the badge store built in this same call.
        val badgeStore = notificationBadge
        // The configuration used here is the initServices parameter, captured when the lambda is
        // built. Example: inventory items for products P1, P1 and P2 become (P1, 2) and (P2, 1).
        // The badge count uses every received donation, including those for other games.
        val onShopChanged: (ShopData?) -> Unit = { v: ShopData? ->
            val shopItems = v?.shopItems?.left
            // Only items of the current game are reported to the game.
            val products = shopItems?.inventory
                ?.filter { it.applications.contains(configuration.game) }
                ?.groupBy { it.productId }
                ?.map { (productId, items) -> IdShopProduct(productId, items.size) }
                ?: emptyList()
            val donations = shopItems?.donationsReceived
                ?.filter { it.applications.contains(configuration.game) }
                ?.mapNotNull { item ->
                    (item.status as? ShopItemStatus.DonationReceived)?.let {
                        // Items whose status is not DonationReceived are dropped by mapNotNull.
                        // Claims are filtered the same way for ClaimInProgress.
                        IdShopDonation(item.id, item.productId, it.fromScid, it.name, it.image)
                    }
                }
                ?: emptyList()
            val claims = shopItems?.claimsInProgress
                ?.filter { it.applications.contains(configuration.game) }
                ?.mapNotNull { item ->
                    (item.status as? ShopItemStatus.ClaimInProgress)?.let {
                        IdShopClaimInProgress(item.id, item.productId, it.claimToken)
                    }
                }
                ?: emptyList()
            SupercellId.setShopItems(products, donations, claims)
            badgeStore.dispatch(
                NotificationBadgeStore.NotificationBadgeAction.ReceivedDonationsAction(
                    shopItems?.donationsReceived?.size ?: 0
                )
            )
        }
        // Registered last, after badgeStore exists, because the listener dispatches into it.
        shopListener = onShopChanged
        shop.addListener(onShopChanged)
    }

    fun getEmailOrPhone(): String? {
        return account?.emailOrPhoneNumber()
    }

    val countIngameFriends: Int
        get() {
            val sharedServices = SupercellId.sharedServices
            // Returns 0 while either store has no value yet.
            val friendsData = sharedServices.friends.value?.left ?: return 0
            val clientStateData = sharedServices.clientState.value ?: return 0
            val ingameFriends = SupercellId.ingameFriends
            val seen = clientStateData.seenInGameFriends
            val friends =
                friendsData.friends.map { v -> v.scid }.toSet()
            val sentInvites =
                friendsData.sentInvites.map { v -> v.scid }.toSet()
            val sentInGameFriendsRequests =
                friendsData.sentInGameFriendRequests.filter { v -> v.app == configuration.app }
                    .map { v -> v.appAccount }
                    .toSet()
            var counter = 0
            for (inGameFriend in ingameFriends) {
                // A friend is counted when three things hold: their app account is unseen, they
                // have no supercellId or are neither a friend nor invited, and no in-game request
                // was sent for this app. Example: an unseen friend with a null supercellId and no
                // pending request counts as 1.
                if (inGameFriend.appAccount !in seen && inGameFriend.supercellId?.let { v ->
                        !(v in friends || v in sentInvites)
                    } != false && inGameFriend.appAccount !in sentInGameFriendsRequests) {
                    counter += 1
                }
            }
            return counter
        }

    fun getCanShowProfile(): Boolean {
        return configuration.hasGameAccountToken && account?.canShowProfile == true
    }

    /**
     * Callable repeatedly. Storage, flags and clients follow the new configuration, and the stores
     * are rebuilt only on an account switch.
     */
    fun updateConfiguration(configuration: IdConfiguration, account: IdAccount?) {
        // Must be computed before this.account is overwritten, or the comparison would always see
        // equal ids.
        val accountSwitched = this.account?.supercellId != account?.supercellId
        this.configuration = configuration
        this.account = account

        // On first use both storages are uninitialized, so each is created here.
        if (!::sharedAccountStorage.isInitialized || configuration.environment != sharedAccountStorage.environment) {
            sharedAccountStorage =
                SharedAccountStorage(context, configuration.environment).apply {
                    // When the SDK does not use internal storage, the remembered accounts are
                    // copied in at once.
                    if (!SupercellId.useInternalAccountStorage) {
                        save(SupercellId.accounts.filter { it.rememberMe })
                    }
                }
        }

        if (!::persistentAccountStorage.isInitialized || configuration.environment != persistentAccountStorage.environment) {
            persistentAccountStorage =
                PersistentAccountStorage(context, configuration.environment).apply {
                    if (SupercellId.useInternalAccountStorage) {
                        read("currentAccount")?.let {
                            try {
                                // Malformed JSON is skipped, leaving the previous value in place.
                                currentAccount = IdAccount(JSONObject(it))
                            } catch (ignored: JSONException) {
                            }
                        }
                        read("accounts")?.let {
                            try {
                                val a = JSONArray(it)

                                // Keyed by supercellId; if an id appears twice, toMap keeps the
                                // later entry.
                                accounts =
                                    (0 until a.length()).map { i ->
                                        IdAccount(a.getJSONObject(i))
                                    }.map { p -> Pair(p.supercellId, p) }.toMap()

                            } catch (ignored: JSONException) {
                            }
                        }
                    }
                }
        }

        // Runs under the same feature and remote-flag check as sharedAccounts.
        if (configuration.socialFeatureEnabled && SupercellId.remoteConfiguration.getBoolean(RemoteConfigKey.REMOTE_CONF_KEY_SSO_ENABLED)) {
            val localAccounts = sharedAccountStorage.accounts.map { v -> v.supercellId }.toSet()
            val storage = sharedAccountStorage
            // An empty environment skips the broadcast to other apps.
            if (storage.environment.isNotEmpty()) {
                // Ask the other trusted apps on the device for the accounts they share.
                val storageContext = storage.context
                val key = SharedDataKey.forEnvironment(storage.environment)
                // Only listed apps, other than this package, whose signature check passes are
                // asked.
                val pendingRequests = SignatureVerifier.trustedApps
                    .filter { it.key != storageContext.packageName }
                    .filter { SignatureVerifier.isTrusted(storageContext, it.key, it.value) }
                    .mapValues { (app, _) ->
                        val appRequests = CacheRegistry.requests[key]
                            ?: ConcurrentHashMap<String, SoftReference<CompletableDeferred<String>>>().also {
                                CacheRegistry.requests[key] = it
                            }
                        // A Deferred still held by its soft reference is reused, so calls made
                        // while a request is pending share one result. A new one is stored
                        // otherwise.
                        appRequests[app]?.get()
                            ?: CompletableDeferred<String>().also { appRequests[app] = SoftReference(it) }
                    }
                val requests = pendingRequests.map { (app, deferred) ->
                    val intent = Intent("com.sellerex.id.GetSharedData")
                    intent.setPackage(app)
                    val replyIntent = Intent(storageContext, SharedDataReceiverBroadcastReceiver::class.java)
                    // The reply URI carries the answering package as authority and the key as
                    // query, so each reply can be matched to its request.
                    replyIntent.data = Uri.Builder().authority(app).query(key).build()
                    // From Android 12 a PendingIntent must state its mutability. Mutable lets the
                    // answering app add its data to the reply.
                    val reply = PendingIntent.getBroadcast(
                        storageContext, 1, replyIntent,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_ONE_SHOT
                    )
                    intent.putExtra("sender", reply)
                    intent.putExtra("key", key)
                    // The initial result code passed is 0, so it stays 0 when no receiver sets a
                    // result.
                    storageContext.sendOrderedBroadcast(
                        intent, null,
                        object : BroadcastReceiver() {
                            override fun onReceive(context: Context, intent: Intent) {
                                // Nobody answered the request.
                                if (resultCode == 0) {
                                    reply.cancel()
                                    deferred.cancel()
                                }
                            }
                        },
                        null, 0, null, null
                    )
                    deferred
                }
                // awaitAll fails as soon as any Deferred fails or is cancelled, so one unanswered
                // app fails the whole batch. Empty answers are dropped before JSON parsing.
                val responses = GlobalScope.async { requests.awaitAll() }
                    .then { results -> results.filter { it.isNotEmpty() } }
                // On failure the key's cache entry is removed, so the next call creates fresh
                // Deferreds.
                responses.onFailure { CacheRegistry.requests.remove(key) }
                responses
                    .then { results ->
                        results.flatMap { json ->
                            val array = JSONArray(json)
                            (0 until array.length()).map { i -> IdAccount(array.getJSONObject(i)) }
                        }
                    }
                    .successUiWith(storage) { target, accounts -> target.accounts = accounts }
            }
            // Compares the id set read before the asynchronous request with the current one. The
            // replies usually arrive later, so this check sees the storage as it was when the
            // requests were sent.
            if (localAccounts == sharedAccountStorage.accounts.map { v -> v.supercellId }.toSet()) {
                synchronized(this) {
                    accountsSynced = true
                }
            }
        }

        // Saved again so shared storage reflects the remembered accounts before the stores are
        // rebuilt for the new account.
        if (accountSwitched) {
            if (!SupercellId.useInternalAccountStorage) {
                sharedAccountStorage.save(SupercellId.accounts.filter { it.rememberMe })
            }
            initServices(configuration, account)
        }

        analytics = Analytics(
            context, configuration.gaTrackingId, configuration.isProdEnvironment
        )
        // Reapplied on the new instance, since the replaced tracker held the earlier dimensions.
        analytics.setDimension(1, if (configuration.socialFeatureEnabled) "true" else "false")
        analytics.setDimension(2, SupercellId.versionString)

        // These clients are kept and re-pointed at the new URL and token.
        accountApi.init(
            configuration.accountApiUrl, account?.scidToken
        )

        eventApi.init(
            configuration.eventApiUrl, account?.scidToken
        )

        socialApi.init(
            configuration.socialApiUrl, account?.scidToken
        )

        gameAccountApi.init(
            configuration.accountApiUrl, configuration.gameAccountToken
        )

        // The manifest fields are reset together with the base URL.
        assetsApi.baseUrl = configuration.assetsUrl
        assetsApi.manifestVersion = -1
        assetsApi.manifest = null

        val assetsUrl = configuration.webSocketUrl
        val token = ((account?.scidToken?.ifEmpty { null }
            ?: configuration.gameAccountToken.ifEmpty { null }))
        // Nothing happens when both the URL and the token are unchanged. A connection is restarted
        // only if one was wanted; otherwise only the new values are stored.
        if (webSocketClient.url != assetsUrl || webSocketClient.token != token) {
            webSocketClient.url = assetsUrl
            webSocketClient.token = token
            // Reconnect with the new endpoint and token.
            if (webSocketClient.shouldConnect) {
                webSocketClient.disconnect()
                webSocketClient.connect()
            }
        }

        // Lowercasing with the English locale avoids locale-specific case rules, such as the
        // Turkish dotless i.
        localizationManager.languageStore.loadStrings(
            configuration.language.lowercase(Locale.ENGLISH), null
        )
    }

    /**
     * Example: " Bob " and "Bob" both trim to "Bob" and get the same Deferred back. A failed
     * result stays cached until the nickname changes.
     */
    fun validateNickname(): Deferred<String> {
        val nickname =
            configuration.gameAccountNickname.trim()
        val cached = nicknameCache
        if (cached != null && cached.first == nickname) return cached.second
        // A local rule failure returns an already-failed Deferred without any network call.
        val localError = AvatarCatalog.validateNickname(nickname)
        val result: Deferred<String> = if (localError != null) {
            CompletableDeferred<String>().apply {
                completeExceptionally(localError)
            }
        } else {
            SupercellId.sharedServices.socialApi.validateName(nickname)
        }
        nicknameCache = Pair(nickname, result)
        return result
    }

    fun removeAccount(supercellId: String) {
        fun List<SharedAccountGroup>.byAccountId(supercellId: String): SharedAccountGroup? {
            for (group in this) {
                if (group.accounts.find { v -> v.supercellId == supercellId } != null) {
                    return group
                }
            }
            return null
        }
        // Returns without dispatching anything when no group contains the id.
        accountGroups?.byAccountId(supercellId) ?: return
        accountGroups =
            accountGroups?.filter { p -> p.accounts.find { v -> v.supercellId == supercellId } == null }
        // The action goes to the store whose hiddenSharedAccounts set the sharedAccounts getter
        // excludes.
        globalState.dispatch(SharedAccountsStore.SharedAccountsAction.SharedAccountsHideAction(supercellId))
    }

    // The services under the names that the SDK's screens and helpers use (SupercellId.sharedServices).
    val config: IdConfiguration get() = configuration
    val settings: IdConfiguration get() = configuration
    val gameInfo: IdConfiguration get() = configuration
    val appConfig: IdConfiguration get() = configuration
    val environment: IdConfiguration get() = configuration
    /**
     * Read from the current account each time; null when signed out.
     */
    val contactDetail: String? get() = account?.emailOrPhoneNumber()
    val ageGate: IdConfiguration get() = configuration
    val events: LocalAssetManager get() = localizationManager
    val assetRepository: LocalAssetManager get() = localizationManager
    val game: IdConfiguration get() = configuration
    val gameSettings: IdConfiguration get() = configuration
    val appInfo: IdConfiguration get() = configuration
    val info: IdConfiguration get() = configuration
    val features: IdConfiguration get() = configuration
    val currentAccount: IdAccount? get() = account
    val appAccount: IdAccount? get() = account
    val assets: LocalAssetManager get() = localizationManager
    val remoteAssets: LocalAssetManager get() = localizationManager
    /**
     * Read through the localization manager on every access.
     */
    val locale: java.util.Locale get() = localizationManager.locale
    val localization: LocalAssetManager get() = localizationManager
    val localizer: LocalAssetManager get() = localizationManager
    val localeProvider: LocalAssetManager get() = localizationManager
    val session: LocalAssetManager get() = localizationManager
    val stringStore: LocalAssetManager get() = localizationManager
    val notifications: NotificationQueue get() = sharedDataListener
    val soundPlayer: SoundPlayer get() = sharedDataCache
    val sfxPlayer: SoundPlayer get() = sharedDataCache
    val friendsStore: FriendsStore get() = friends
    val friendsManager: FriendsStore get() = friends
    val social: SocialClient get() = socialApi
    val socialClient: SocialClient get() = socialApi
    val profileRepository: ProfileRepository get() = profile
    val profileStore: ProfileRepository get() = profile
    val inventoryStore: InventoryStore get() = shop
    val donations: InventoryStore get() = shop
    val api: AccountApiClient get() = accountApi
    val loginService: AccountApi get() = gameAccountApi
    val notificationApi: NotificationApiClient get() = eventApi
    val notificationTracker: NotificationApiClient get() = eventApi
    val notificationEvents: NotificationApiClient get() = eventApi
    val imageLoader: LocalAssetManager get() = localizationManager
    val assetLoader: LocalAssetManager get() = localizationManager
    val imageCache: LocalAssetManager get() = localizationManager
    val assetProvider: LocalAssetManager get() = localizationManager
    val remoteConfig: LocalAssetManager get() = localizationManager
    fun notificationBadgeStore(): NotificationBadgeStore = notificationBadge
    fun requestCounter(): NotificationBadgeStore = notificationBadge
    val clientStateStore: ClientStateStore get() = clientState
    val analyticsTracker: Analytics get() = analytics

    /**
     * Same as updateConfiguration under a shorter name.
     */
    fun update(configuration: IdConfiguration, account: IdAccount?) = updateConfiguration(configuration, account)

    fun getAccountStorage(): PersistentAccountStorage = persistentAccountStorage
    /** Every account known here: this device's and the other apps' shared ones. */
    fun accounts(): List<IdAccount> = persistentAccountStorage.accounts.values.toList() + sharedAccounts
    /**
     * Recomputed on each read, since both parts follow current storage and flags.
     */
    val accounts: List<IdAccount> get() = accounts()

    /**
     * The lateinit property shop already compiles to a JVM getShop(), so this function needs a
     * different JVM name to avoid a clash. getFriends below has the same issue.
     */
    @JvmName("shopStore")
    fun getShop(): InventoryStore = shop
    @JvmName("friendsStoreOf")
    fun getFriends(): FriendsStore = friends
    /**
     * Same filtered list as sharedAccounts.
     */
    fun savedLogins(): List<IdAccount> = sharedAccounts
    fun profileManager(): ProfileRepository = profile

    /** Drops what the stores hold by building them again. */
    fun clearCaches(configuration: IdConfiguration, account: IdAccount?) = initServices(configuration, account)

    /** While the game is online and the remote configuration enables it, the web socket is connected. */
    fun setOnline(online: Boolean) = com.sellerex.id.UpdateWebSocketState(SupercellId.remoteConfiguration)

    fun profileState(): ProfileRepository = profile

    // The stores and clients in the function forms that the screens call.
    fun profile(): ProfileRepository = profile
    fun profileStore(): ProfileRepository = profile
    fun profileObservable(): ProfileRepository = profile
    fun profileEvents(): ProfileRepository = profile
    fun friends(): FriendsStore = friends
    fun friendsStore(): FriendsStore = friends
    fun friendsEvents(): FriendsStore = friends
    fun relationships(): FriendsStore = friends
    fun shop(): InventoryStore = shop
    fun donations(): InventoryStore = shop
    fun shopEvents(): InventoryStore = shop
    fun clientStateStore(): ClientStateStore = clientState
    fun clientStateHolder(): ClientStateStore = clientState
    fun api(): AccountApiClient = accountApi
    fun getProfileService(): SocialClient = socialApi
    /**
     * Recounted on every call from the global shared services.
     */
    fun ingameFriendsBadgeCount(): Int = countIngameFriends

    /** The name shown while the profile has none: the player's name in the game. */
    fun defaultName(): String = configuration.gameAccountNickname
    fun defaultNickname(): String = defaultName()

    /** The nickname offered when the profile has none yet: the game account's. */
    val profileNickname: Deferred<String> get() = kotlinx.coroutines.CompletableDeferred(defaultName())

    /** Loads the player's profile again, as after a registration. */
    fun refresh() {
        // Only the profile store is reloaded; the other stores keep their state.
        profile.fetchProfile()
    }

    fun onRegistrationSuccess() = refresh()

    fun friendsState(): FriendsStore = friends

    /**
     * Depends only on whether an account is set, not on whether its token is valid.
     */
    fun isLoggedIn(): Boolean = account != null

    /**
     * Null when signed out.
     */
    fun currentEmail(): String? = getEmailOrPhone()
}
