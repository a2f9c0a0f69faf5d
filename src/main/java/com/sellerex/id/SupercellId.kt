/*
 * Acts as the single entry point between a host game and the account, friends, shop and
 * notification features, keeping process-wide state in one Kotlin object. setupWithDelegate must
 * run first: it stores the application context weakly, the delegate and an optional external
 * account storage. Most request methods then call updateSharedServices, take the current account's
 * scidToken, start a request through sharedServices.api and report back to the delegate only if
 * that same token is still current when the result arrives. A cached remote configuration, read
 * from shared preferences and replaced through its setter, drives listeners, cache lifetimes and
 * the online switch.
 */
package com.sellerex.id

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.UrlQuerySanitizer
import android.telephony.TelephonyManager
import android.util.Base64
import android.util.TypedValue

import androidx.core.content.ContextCompat

import assets.AssetsRequestHandler
import assets.ManifestFailedHandler
import assets.ManifestLoadedHandler

import com.sellerex.id.api.ApiError
import com.sellerex.id.model.IdShopItem as ShopItem
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.util.ConfigKey
import com.sellerex.id.util.NormalizedError

import app.identity.IdApp as GameApp
import app.identity.Notification2 as Notification
import app.identity.Image as ProfileImage

import error.ErrorDialog

import display.Screen

import http.HttpClient

import quadenor.QuadeNorDialog

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.WeakHashMap

import network.ClaimCompleteParser
import network.ClaimCompleteResponseHandler
import network.ClaimItemMapper
import network.ClaimItemParser
import network.ClaimItemResponseHandler
import network.ProfileInfoParser
import network.ProfileInfoResponseHandler

import org.json.JSONObject

import repository.DiskCache
import repository.FriendsObserver
import repository.FriendsObserverNotifier
import repository.FriendsProfileHandler
import repository.FriendsResultMapper
import repository.ImageDiskCache
import repository.ShopClaimCompleteHandler
import repository.ShopClaimSuccessHandler

import app.account.ui.AvatarLoader as AvatarConfigHandler
import service.ImageFailedHandler
import app.account.ui.BitmapUploader as ImageLoadedHandler
import app.account.ui.ImageSourceRepo
import service.RemoteConfiguration
import service.RetryRequestHandler
import service.SessionRequestHandler
import service.SharedServices
import service.map
import service.onFailure
import service.onFailureMain
import service.onSuccess
import service.onSuccessMain
import service.runOnMainThread

import strings.emptyAsNull

public object SupercellId {

    /**
     * Receiver of every callback to the host; while null, calls that go through delegate?. do
     * nothing and isInitialized is false.
     */
    internal var delegate: SupercellIdDelegate? = null
    /**
     * Holds the application context weakly; public methods that need a context return early, or do
     * nothing, when this is null or its referent is gone.
     */
    internal var weakContext: WeakReference<Context>? = null

    /**
     * Created on first access rather than when the object loads, so touching the object before
     * setupWithDelegate does not build the services.
     */
    internal val sharedServices: SharedServices by lazy(CreateSessionProvider)

    /**
     * An external storage passed to setupWithDelegate takes priority; otherwise the storage owned
     * by sharedServices is used.
     */
    val accountStorage: SupercellIdAccountStorage
        get() = externalAccountStorage ?: sharedServices.getAccountStorage()

    /**
     * Only one account binding can be pending at a time; bindAccount replaces this, and
     * accountBound, accountBindingFailed and accountAlreadyBound each complete it and reset it to
     * null, so a second completion call is a no-op.
     */
    private var bindingPromise: CompletableDeferred<String>? = null

    internal var externalAccountStorage: SupercellIdAccountStorage? = null

    fun accountAlreadyBound() {
        // Fails the pending binding with an ApiError keyed by a localization-style string; with no
        // binding pending, nothing happens.
        bindingPromise?.completeExceptionally(ApiError("gameclient_error_accountAlreadyBound"))
        bindingPromise = null
    }

    fun accountBindingFailed() {
        bindingPromise?.completeExceptionally(ApiError("gameclient_error_accountBindingFailed"))
        bindingPromise = null
    }

    /**
     * With internal storage, the account named by the scid claim of scidToken is created or
     * updated and made active before the binding promise is completed; with external storage only
     * the promise is completed.
     */
    fun accountBound(token: String, scidToken: String, email: String?, phoneNumber: String?, verified: Boolean) {
        if (useInternalAccountStorage) {
            val storage = sharedServices.getAccountStorage()
            // The token payload is the base64url encoded second part of the JWT
            val infoToken = scidToken.split('.', ignoreCase = false, limit = 0).getOrNull(1)
            // Invalid base64 or JSON is swallowed here, leaving tokenData null so the storage
            // update is skipped but the promise is still completed below.
            val tokenData = try {
                infoToken?.let { JSONObject(String(Base64.decode(it, Base64.URL_SAFE), Charsets.UTF_8)) }
            } catch (error: Exception) {
                null
            }
            // opt returns JSONObject.NULL for an explicit null, which is filtered out; a
            // non-string scid also ends up null through the safe cast.
            val scid = tokenData?.opt("scid")?.takeIf { it != JSONObject.NULL } as? String
            if (scid != null) {
                val account = storage.accounts[scid]
                if (account == null) {
                    // A new account is remembered only if verified and there is still room; e.g.
                    // with a limit of 5 and 5 accounts already stored, rememberMe is false even
                    // when verified.
                    val rememberMe = verified && storage.accounts.size < storage.maxRememberedAccounts()
                    val newAccount = IdAccount(scid, email, phoneNumber, null, scidToken, null, rememberMe)
                    storage.activeAccount = newAccount
                    storage.rememberAccount(rememberMe, newAccount)
                } else {
                    // For a known account, a null email or phone keeps the stored value, while the
                    // token is replaced and any earlier error is cleared.
                    val updatedAccount = account.copy(supercellId = scid, email = email ?: account.email, phone = phoneNumber ?: account.phone, scidToken = scidToken, error = null, rememberMe = verified)
                    storage.activeAccount = updatedAccount
                    storage.rememberAccount(verified, updatedAccount)
                }
                // Saved once after both the active account and the remembered set were changed.
                storage.save()
            }
        }
        accountBound(token)
    }

    /**
     * Used as a weak set: listeners drop out when collected, and the Int value is only a
     * placeholder; every access is synchronized on the map itself.
     */
    private val configurationListeners = WeakHashMap<ConfigurationListener, Int>()
    /**
     * Registers the listener and immediately pushes the current maintenance and social-feature
     * flags, so it does not have to wait for the next configuration change.
     */
    internal fun addConfigurationListener(listener: ConfigurationListener) {
        synchronized(configurationListeners) {
            configurationListeners[listener] = 0
            listener.onMaintenanceChanged(remoteConfiguration.getBoolean(ConfigKey.MAINTENANCE))
            listener.onSocialFeatureDisabledChanged(remoteConfiguration.getBoolean(ConfigKey.DISABLE_SOCIAL_FEATURE))
        }
    }

    /**
     * Returns a deferred that completes with the token once accountBound runs, or fails when
     * accountBindingFailed or accountAlreadyBound runs; setting bindingPromise first lets the
     * early failures below complete this same promise.
     */
    internal fun bindAccount(token: String, scidToken: String, email: String?, phoneNumber: String?, verified: Boolean): Deferred<String> {
        val promise = CompletableDeferred<String>()
        bindingPromise = promise
        if (useInternalAccountStorage) {
            sharedServices.getAccountStorage()
            // With internal storage, an empty token or scidToken, or neither an email nor a phone
            // number, fails the binding at once; the caller receives a promise that has already
            // failed.
            if (token.isEmpty() || scidToken.isEmpty() || (email.isNullOrEmpty() && phoneNumber.isNullOrEmpty())) {
                accountBindingFailed()
                return promise
            }
            // Same token decoding as in accountBound; a missing or empty scid claim also fails the
            // binding before the delegate is asked.
            val infoToken = scidToken.split('.', ignoreCase = false, limit = 0).getOrNull(1)
            val tokenData = try {
                infoToken?.let { JSONObject(String(Base64.decode(it, Base64.URL_SAFE), Charsets.UTF_8)) }
            } catch (error: Exception) {
                null
            }
            val scid = tokenData?.opt("scid")?.takeIf { it != JSONObject.NULL } as? String
            if (scid.isNullOrEmpty()) {
                accountBindingFailed()
                return promise
            }
        }
        val delegate = delegate
        if (delegate != null) {
            // The delegate receives the scidToken, not token, with a null fourth argument; the
            // returned promise stays pending until one of the completion methods is called.
            delegate.bindAccount(scidToken, email, phoneNumber, null, verified)
        }
        return promise
    }

    /**
     * Claims a shop product for the current account and reports either a claim token or an error
     * string to the delegate.
     */
    fun claimShopItem(productId: String) {
        weakContext?.get() ?: return
        // Refreshes the services so currentAccount reflects the account storage before its token
        // is read.
        updateSharedServices()
        val accessToken = sharedServices.currentAccount?.scidToken
        if (accessToken.isNullOrEmpty()) {
            // Without a logged-in account the delegate gets a null claim token and the error
            // "not_logged_in", and no request is made.
            delegate?.claimShopItemResult(productId, null, "not_logged_in")
            return
        }
        val shop = sharedServices.getShop()
        val api = sharedServices.api
        // The response passes through a response handler, a parser and a mapper in that order,
        // each stage working on the previous stage's result.
        val request = api.request("/api/inventory/v1/items.claim", mapOf("productId" to productId))
            .map(ClaimItemResponseHandler(api))
            .map(ClaimItemParser)
            .map(ClaimItemMapper)
        // The shop is updated by a handler registered with onSuccess, separately from the delegate
        // callback registered with onSuccessMain below.
        request.onSuccess(ShopClaimSuccessHandler(shop))
        request.onSuccessMain { claimToken ->
            // Results are only reported for the account that made the request
            if (sharedServices.currentAccount?.scidToken == accessToken) {
                delegate?.claimShopItemResult(productId, claimToken, null)
            }
        }
        // The delegate receives the failure's message, which may be null, and only while the
        // requesting account is still current.
        request.onFailureMain { error ->
            if (sharedServices.currentAccount?.scidToken == accessToken) {
                delegate?.claimShopItemResult(productId, null, error.message)
            }
        }
    }

    /**
     * These cache operations on the assets service are scheduled through runOnMainThread.
     */
    fun clearAssetsFromDisk() {
        runOnMainThread { sharedServices.assets.clearDiskCache() }
    }

    fun clearAssetsFromMemoryCache() {
        runOnMainThread { sharedServices.assets.clearMemoryCache() }
    }

    /**
     * Needs a live context for the disk caches; without one nothing is cleared, not even the
     * in-memory service caches.
     */
    fun clearCaches() {
        val context = weakContext?.get() ?: return
        val services = sharedServices
        // The current configuration and account are passed in so the service can clear its caches
        // for them.
        services.clearCaches(services.configuration, services.currentAccount)
        DiskCache.clear(context)
        ImageDiskCache.clear(context)
    }

    fun clearImageAssetsFromMemoryCache() {
        runOnMainThread { sharedServices.assets.clearImageMemoryCache() }
    }

    internal fun clearPendingLogin() {
        accountStorage.clearPendingLogin()
    }

    internal fun clearPendingRegistration() {
        accountStorage.clearPendingRegistration()
    }

    private var storedRemoteConfiguration: RemoteConfiguration? = null

    private var remoteConfigurationDeferred: CompletableDeferred<RemoteConfiguration>? = null

    /**
     * Backed by storedRemoteConfiguration, loaded lazily from the "storedConfiguration" entry of
     * the "MyPreferences" shared preferences.
     */
    internal var remoteConfiguration: RemoteConfiguration
        get() {
            // Once any value is stored, including an empty one built while no context was
            // available, preferences are not read again until clearRemoteConfiguration resets the
            // field.
            if (storedRemoteConfiguration == null) {
                val context = weakContext?.get()
                storedRemoteConfiguration = if (context != null) {
                    val prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
                    val storedConfiguration = prefs.getString("storedConfiguration", null)
                    // A missing entry or malformed JSON both produce a configuration built from
                    // null, so callers always get a non-null object.
                    RemoteConfiguration(if (storedConfiguration != null) {
                        try {
                            JSONObject(storedConfiguration)
                        } catch (exception: org.json.JSONException) {
                            null
                        }
                    } else null)
                } else {
                    RemoteConfiguration(null)
                }
            }
            // The fallback covers the case where the field is read as null again, keeping the
            // getter non-null.
            return storedRemoteConfiguration ?: RemoteConfiguration(null)
        }
        set(value) {
            // Order matters: the new value is stored before anyone waiting on
            // remoteConfigurationPromise is resumed, so code run by that completion reads the new
            // configuration.
            storedRemoteConfiguration = value
            remoteConfigurationDeferred?.complete(value)
            // Cleared so the next wait on remoteConfigurationPromise creates a fresh deferred
            // instead of reusing an already completed one.
            remoteConfigurationDeferred = null
            // Every registered listener is told the current flags, whether or not they actually
            // changed.
            synchronized(configurationListeners) {
                configurationListeners.forEach {
                    it.key.onMaintenanceChanged(value.getBoolean(ConfigKey.MAINTENANCE))
                    it.key.onSocialFeatureDisabledChanged(value.getBoolean(ConfigKey.DISABLE_SOCIAL_FEATURE))
                }
            }
            // Cache lifetimes for shop items and friends come straight from the configuration on
            // each update.
            sharedServices.getShop().cacheDurationMillis = value.getLong(ConfigKey.SHOP_ITEMS_CACHE_LIFETIME)
            sharedServices.getFriends().cacheTtl = value.getLong(ConfigKey.FRIENDS_CACHE_LIFETIME)

            // The in-memory update and notifications above still happen when the context is gone;
            // only persisting is skipped.
            val context = weakContext?.get() ?: return
            val prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
            prefs.edit().apply {
                // Stores storedRemoteConfiguration's string form, which the getter later parses as
                // JSON.
                putString("storedConfiguration", storedRemoteConfiguration?.toString())
                apply()
            }
        }

    /**
     * Drops both the in-memory copy and the persisted copy, so the next read of
     * remoteConfiguration rebuilds it from preferences; without a context nothing is cleared.
     */
    fun clearRemoteConfiguration() {
        val context = weakContext?.get() ?: return
        storedRemoteConfiguration = null
        val prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        prefs.edit().apply {
            remove("storedConfiguration")
            apply()
        }
    }

    fun clearTutorialComplete() {
        // Setting the value to null is how the tutorial flag is removed from the account storage.
        sharedServices.getAccountStorage().setValue("tutorialComplete", null)
    }

    /**
     * Closes the current error dialog, queued notifications and the main panel, in that order.
     */
    fun closeAllWindows() {
        ErrorDialog.current?.get()?.dismiss()
        closeNotifications()
        dismiss()
    }

    fun closeNotifications() {
        sharedServices.notifications.clear()
    }

    /**
     * Second step of a shop claim: confirms a claim token returned by claimShopItem and reports
     * null or an error message to the delegate.
     */
    fun completeClaimShopItem(claimToken: String) {
        weakContext?.get() ?: return
        updateSharedServices()
        val accessToken = sharedServices.currentAccount?.scidToken
        // Without a logged-in account the delegate gets "not_logged_in" and no request is sent.
        if (accessToken.isNullOrEmpty()) {
            delegate?.completeClaimShopItemResult(claimToken, "not_logged_in")
            return
        }
        val shop = sharedServices.getShop()
        val api = sharedServices.api
        val request = api.request("/api/inventory/v1/items.claimComplete", mapOf("claimToken" to claimToken))
            .map(ClaimCompleteResponseHandler(api))
            .map(ClaimCompleteParser)
        // ShopClaimCompleteHandler receives the shop and the claim token on success, independently
        // of the delegate callback.
        request.onSuccess(ShopClaimCompleteHandler(shop, claimToken))
        request.onSuccessMain {
            // Result is dropped if another account became current while the request was running.
            if (sharedServices.currentAccount?.scidToken == accessToken) {
                delegate?.completeClaimShopItemResult(claimToken, null)
            }
        }
        request.onFailureMain { error ->
            if (sharedServices.currentAccount?.scidToken == accessToken) {
                delegate?.completeClaimShopItemResult(claimToken, error.message)
            }
        }
    }

    /**
     * True only when a delegate exists and returns true; without a delegate the link is treated as
     * not consumed.
     */
    internal fun consumeLink(url: String): Boolean {
        return delegate?.consumeLink(url) == true
    }

    /**
     * Does nothing when no MainActivity is current; otherwise the delegate is told about the
     * dismissal before the panel animation starts.
     */
    fun dismiss() {
        val mainActivity = MainActivity.current
        if (mainActivity != null) {
            prepareForDismiss()
            mainActivity.animatePanelChange2()
        }
    }

    /**
     * Used when the activity must close right away: same delegate notification, then finish
     * instead of animating.
     */
    internal fun dismissWithoutAnimation(activity: Activity) {
        prepareForDismiss()
        activity.finish()
    }

    internal fun donationReceivedNotifition(donation: IdShopDonation) {
        delegate?.donationReceivedNotification(donation)
    }

    /**
     * Resets the main activity to its initial entries with no presentation info, then loads the
     * profile, after refreshing the services so the current account is used.
     */
    internal fun enterProfileState(mainActivity: MainActivity) {
        updateSharedServices()
        mainActivity.presentationInfo = null
        mainActivity.setEntries(*mainActivity.createInitialEntries)
        mainActivity.loadProfile(true)
    }

    /**
     * Rewrites the shared storage with the remembered accounts minus this scid and minus any
     * account whose non-null email equals email, then forgets the account in the local storage.
     */
    internal fun forgetAccount(supercellId: String, email: String? = null) {
        val sharedAccountStorage = sharedServices.sharedAccountStorage
        // Example: with email null the email test is always true, so only the scid filter applies;
        // with email "x", an account with a different scid but email "x" is also dropped.
        sharedAccountStorage.save(accounts.filter { it.rememberMe && it.supercellId != supercellId && (it.email == null || it.email != email) })
        accountStorage.forgetAccount(supercellId, email)
    }

    val accounts: Array<IdAccount>
        get() = accountStorage.getAccounts().map { it.copyWithEmptyStringsAsNulls() }.toTypedArray()

    val currentAccount: IdAccount?
        get() {
            // Always null when an external account storage was supplied.
            return if (useInternalAccountStorage) sharedServices.getAccountStorage().activeAccount else null
        }

    /**
     * Starts from the default locale's country, prefers the SIM country when phone-state
     * permission and telephony are both available, and lets a non-empty configured player region
     * override both; the result is upper-cased.
     */
    internal val currentRegion: String
        get() {
            var region: String? = Locale.getDefault().country
            val context = weakContext?.get()
            val packageManager = weakContext?.get()?.packageManager
            if (context != null &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                    packageManager != null &&
                    packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simCountryIso?.let {
                    region = it
                }
            }
            sharedServices.configuration.playerRegion?.takeIf { it.isNotEmpty() }?.let {
                region = it
            }
            return (region ?: "DEFAULT").uppercase(Locale.getDefault())
        }

    /**
     * Empty unless the delegate enables in-game friends; entries are copies with empty strings
     * turned into null.
     */
    val ingameFriends: Array<IdIngameFriend>
        get() {
            if (!isIngameFriendsEnabled) {
                return emptyArray()
            }
            val shouldNotConnectedFriendsAdd = remoteConfiguration.getBoolean(ConfigKey.SHOW_NOT_CONNECTED_INGAME_FRIENDS)
            return delegate?.getIngameFriends()
                    ?.map { it.copyWithEmptyStringsAsNulls() }
                    ?.filterNot { !shouldNotConnectedFriendsAdd && it.supercellId == null }
                    ?.toTypedArray()
                    ?: emptyArray()
        }

    val notificationsAllowed: Boolean
        get() {
            // Without a live context notifications count as not allowed, whatever the service's
            // ready flag says.
            weakContext?.get() ?: return false
            return sharedServices.notifications.ready
        }

    internal val pendingLogin: IdLoginDetails?
        get() = accountStorage.getPendingLogin()?.let { it.copy(email = emptyAsNull(it.email), phone = emptyAsNull(it.phone)) }

    internal val pendingRegistration: IdPendingRegistration?
        get() = accountStorage.getPendingRegistration()?.let { it.copy(email = emptyAsNull(it.email), phone = emptyAsNull(it.phone)) }

    val presentingActivity: Activity?
        get() {
            return this.delegate?.presentingActivity()
        }

    /**
     * If the current configuration already has JSON, an already completed deferred is returned;
     * otherwise all callers share one pending deferred that the remoteConfiguration setter
     * completes.
     */
    internal val remoteConfigurationPromise: Deferred<RemoteConfiguration>
        get() {
            val config = remoteConfiguration
            if (config.json != null) {
                return CompletableDeferred(config)
            }
            var promise = remoteConfigurationDeferred
            if (promise == null) {
                promise = CompletableDeferred()
                remoteConfigurationDeferred = promise
            }
            return promise
        }

    /**
     * Internal storage is in use exactly when no external storage was passed to setupWithDelegate.
     */
    internal val useInternalAccountStorage: Boolean get() = externalAccountStorage == null

    val versionString: String = "" + if ("release" == "debug") " debug" else ""

    /**
     * Latest value passed to setOnline; read again when the deferred work in setOnline runs.
     */
    internal var m_online = false

    /**
     * Counts window clients between onWindowClientStart and onWindowClientStop; assets are loaded
     * into memory when it leaves 0 and cleared when it returns to 0.
     */
    private var windowClientCount = 0

    /**
     * Turns a signed push notification token into a typed notification and hands it to the
     * notifications service; any missing or malformed piece makes the method return silently.
     */
    fun handleNotification(activity: Activity, notificationToken: String) {
        weakContext?.get() ?: return
        // When both web socket flags are on, push notifications are ignored here.
        if (remoteConfiguration.getBoolean(ConfigKey.WEB_SOCKET_ENABLED) && remoteConfiguration.getBoolean(ConfigKey.WEB_SOCKET_NOTIFICATIONS_ENABLED)) {
            return
        }
        updateSharedServices()
        val notifications = sharedServices.notifications
        val token = try {
            // The middle segment of the dot-separated token is decoded as URL-safe base64 and
            // parsed as JSON; any failure yields a null token and the method returns.
            val infoToken = notificationToken.split('.', ignoreCase = false, limit = 0).getOrNull(1)
            infoToken?.let { JSONObject(String(Base64.decode(it, Base64.URL_SAFE), Charsets.UTF_8)) }
        } catch (error: Exception) {
            null
        }
        val payload = token?.optJSONObject("payload") ?: return
        // The type is upper-cased with Locale.US, so "friend_removed" and "FRIEND_REMOVED" both
        // match the branches below.
        val type = (payload.opt("type")?.takeIf { it != JSONObject.NULL } as? String)?.uppercase(Locale.US) ?: return
        val data = payload.optJSONObject("data") ?: return
        val pid = token.opt("pid")?.takeIf { it != JSONObject.NULL } as? String
        val otherId = token.opt("")?.takeIf { it != JSONObject.NULL } as? String
        if (pid == null && otherId == null) {
            return
        }
        val tokenDate = when (val value = token.opt("")?.takeIf { it != JSONObject.NULL }) {
            is Int -> Date(value * 1000L)
            is Long -> Date(value * 1000)
            else -> Date()
        }
        // Seconds are turned into milliseconds; e.g. an exp of 60 gives Date(60000). Without an
        // exp claim the expiry defaults to 24 hours (86,400,000 ms) from now.
        val exp = when (val value = token.opt("exp")?.takeIf { it != JSONObject.NULL }) {
            is Int -> Date(value * 1000L)
            is Long -> Date(value * 1000)
            else -> Date().apply { time += 1000 * 60 * 60 * 24 }
        }
        // notBefore comes from the payload rather than the top level of the token, and defaults to
        // now.
        val date = when (val value = payload.opt("notBefore")?.takeIf { it != JSONObject.NULL }) {
            is Int -> Date(value * 1000L)
            is Long -> Date(value * 1000)
            else -> Date()
        }
        val args = Notification.Args(pid, otherId, tokenDate, exp, date)
        // Each branch returns null when a required field is missing, which drops the notification;
        // optional fields are the ones read without return@run.
        val parsedNotification: Notification? = when (type) {
            "FRIEND_REQUEST_ACCEPTED" -> IdFriend.fromJson(data)?.let { Notification.FriendRequestAccepted(it, args) }
            "ITEMS_ADDED_V1" -> {
                val items = try {
                    // A missing items array makes the whole branch null; single items that fail to
                    // parse are skipped, and an all-invalid or empty array also yields null.
                    val jsonArray = data.getJSONArray("items")
                    (0 until jsonArray.length()).mapNotNull { index ->
                        try {
                            jsonArray.optJSONObject(index)?.let { ShopItem(it) }
                        } catch (e: Exception) {
                            null
                        }
                    }.takeIf { it.isNotEmpty() }
                } catch (e: Exception) {
                    null
                }
                // A purchase notification also needs the token string from data.
                items?.let { list ->
                    (data.opt("token")?.takeIf { it != JSONObject.NULL } as? String)?.let {
                        Notification.PurchasesReceived(list, it, args)
                    }
                }
            }
            "DONATION_REJECTED" -> (data.opt("")?.takeIf { it != JSONObject.NULL } as? String)?.let {
                Notification.DonationRejectedNotification(it, args)
            }
            "FRIEND_REQUEST_CANCELLED" -> (data.opt("scid")?.takeIf { it != JSONObject.NULL } as? String)?.let {
                Notification.FriendRequestCancelled(it, args)
            }
            "INVITE_TO_PLAY" -> run {
                val inviterAccountId = data.opt("inviterAccountId")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val link = data.opt("link")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val inviterApplication = data.opt("inviterApplication")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                // Splits at the first dash only; e.g. "aa-bb-cc" gives "aa" and "bb-cc".
                val parts = inviterApplication.split("-", limit = 2)
                val app = GameApp(parts[0], parts[1])
                val inviteToken = data.opt("token")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val messageKey = data.opt("messageKey")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val buttonKey = data.opt("buttonKey")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val inviterName = data.opt("inviterName")?.takeIf { it != JSONObject.NULL } as? String
                val inviterAvatarImage = data.opt("inviterAvatarImage")?.takeIf { it != JSONObject.NULL } as? String
                val inviterImageUrl = data.opt("inviterImageURL")?.takeIf { it != JSONObject.NULL } as? String
                Notification.VisibleNotification.InviteToPlay(inviterAccountId, inviterName, ProfileImage(inviterAvatarImage, inviterImageUrl), link, app, messageKey, buttonKey, inviteToken, args)
            }
            "FRIEND_REQUEST_REJECTED" -> (data.opt("scid")?.takeIf { it != JSONObject.NULL } as? String)?.let {
                Notification.RequestRejected(it, args)
            }
            "FRIEND_REQUEST_CREATED" -> run {
                val scid = data.opt("scid")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val name = data.opt("name")?.takeIf { it != JSONObject.NULL } as? String
                val avatarImage = data.opt("avatarImage")?.takeIf { it != JSONObject.NULL } as? String
                val imageUrl = data.opt("imageURL")?.takeIf { it != JSONObject.NULL } as? String
                Notification.VisibleNotification.FriendRequestCreated(scid, name, ProfileImage(avatarImage, imageUrl), args)
            }
            "PROMOTION_V1" -> run {
                val link = data.opt("link")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val promotionToken = data.opt("token")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val localizationsUrl = data.opt("localizationsUrl")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val iconUrl = data.opt("iconUrl")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val bgImageUrl = data.opt("bgImageUrl")?.takeIf { it != JSONObject.NULL } as? String
                Notification.VisibleNotification.PromotionV1(link, promotionToken, localizationsUrl, iconUrl, bgImageUrl, args)
            }
            "INVITE_TO_PLAY_REJECTED" -> (data.opt("inviteeAccountId")?.takeIf { it != JSONObject.NULL } as? String)?.let {
                Notification.InviteDeclined(it, args)
            }
            "DONATION_RECEIVED_V1" -> {
                val item = try {
                    // The donated item is built from the data object itself, not from a nested
                    // field.
                    ShopItem(data)
                } catch (e: Exception) {
                    null
                }
                item?.let { shopItem ->
                    (data.opt("token")?.takeIf { it != JSONObject.NULL } as? String)?.let {
                        Notification.VisibleNotification.DonationReceived(shopItem, it, args, null)
                    }
                }
            }
            "FRIEND_REMOVED" -> (data.opt("scid")?.takeIf { it != JSONObject.NULL } as? String)?.let {
                Notification.FriendRemoved(it, args)
            }
            "DONATION_ACCEPTED" -> (data.opt("")?.takeIf { it != JSONObject.NULL } as? String)?.let {
                Notification.DonationAcceptedNotification(it, args)
            }
            "PROMOTION" -> run {
                val link = data.opt("link")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val openKey = data.opt("openKey")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val dismissKey = data.opt("dismissKey")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val promotionToken = data.opt("token")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val messageKey = data.opt("messageKey")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val iconKey = data.opt("iconKey")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val targetApplication = data.opt("targetApplication")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val bgImageKey = data.opt("bgImageKey")?.takeIf { it != JSONObject.NULL } as? String
                Notification.VisibleNotification.Promotion(link, openKey, dismissKey, promotionToken, messageKey, iconKey, targetApplication, bgImageKey, args)
            }
            "CUSTOM" -> run {
                val messageKey = data.opt("messageKey")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val buttonKey = data.opt("buttonKey")?.takeIf { it != JSONObject.NULL } as? String
                val link = data.opt("link")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val logoImageKey = data.opt("logoImageKey")?.takeIf { it != JSONObject.NULL } as? String ?: return@run null
                val gameIconKey = data.opt("gameIconKey")?.takeIf { it != JSONObject.NULL } as? String
                Notification.VisibleNotification.Custom(messageKey, buttonKey, link, logoImageKey, gameIconKey, args)
            }
            "ADD_IN_GAME_FRIENDS" -> (data.opt("token")?.takeIf { it != JSONObject.NULL } as? String)?.let {
                Notification.VisibleNotification.AddIngameFriends(it, args)
            }
            "FRIEND_REQUESTS_PENDING" -> Notification.VisibleNotification.FriendRequestsPending.fromJson(data, args)
            else -> null
        }
        if (parsedNotification != null) {
            // filterDuplicate may return null, in which case the notification is not handled.
            notifications.filterDuplicate(parsedNotification)?.let { notifications.handle(activity, it) }
        }
    }

    internal fun inviteToPlayDeclined(scid: String) {
        delegate?.inviteToPlayRejected(scid)
    }

    internal fun inviteToPlayFailed(scids: Array<String>) {
        delegate?.inviteToPlayFailed(scids)
    }

    internal fun invitedToPlay(scids: Array<String>) {
        delegate?.invitedToPlay(scids)
    }

    val isIngameFriendsEnabled: Boolean
        get() {
            return delegate?.isIngameFriendsEnabled() == true
        }

    internal val isInitialized
        get() = weakContext != null && delegate != null

    internal val isPersonalisedOffersEnabled: Boolean
        get() {
            return delegate?.isPersonalisedOffersEnabled() == true
        }

    internal val isSelfHelpPortalAvailable: Boolean
        get() = delegate?.isSelfHelpPortalAvailable() == true

    internal val isTutorialComplete: Boolean
        get() = accountStorage.isTutorialComplete()

    /**
     * With internal storage, a non-empty scidToken plus at least one of supercellId or accessToken
     * lets the account named by the token's scid claim be created or updated and made active; the
     * delegate is told in both storage modes.
     */
    internal fun loadAccount(supercellId: String?, accessToken: String?, scidToken: String, rememberLogin: Boolean) {
        if (useInternalAccountStorage) {
            val storage = sharedServices.getAccountStorage()
            if (scidToken.isNotEmpty() && !(supercellId.isNullOrEmpty() && accessToken.isNullOrEmpty())) {
                val infoToken = scidToken.split('.', ignoreCase = false, limit = 0).getOrNull(1)
                val tokenData = try {
                    infoToken?.let { JSONObject(String(Base64.decode(it, Base64.URL_SAFE), Charsets.UTF_8)) }
                } catch (error: Exception) {
                    null
                }
                val scid = tokenData?.opt("scid")?.takeIf { it != JSONObject.NULL } as? String
                if (!scid.isNullOrEmpty()) {
                    val account = storage.accounts[scid]
                    if (account == null) {
                        // Same remember rule as in accountBound: remembered only if requested and
                        // the stored count is below the limit.
                        val rememberMe = rememberLogin && storage.accounts.size < storage.maxRememberedAccounts()
                        val newAccount = IdAccount(scid, supercellId, accessToken, null, scidToken, null, rememberMe)
                        storage.activeAccount = newAccount
                        storage.rememberAccount(rememberMe, newAccount)
                    } else {
                        // The supercellId and accessToken arguments are stored in the email and
                        // phone fields, keeping the old values when they are null.
                        val updatedAccount = account.copy(supercellId = scid, email = supercellId ?: account.email, phone = accessToken ?: account.phone, scidToken = scidToken, error = null, rememberMe = rememberLogin)
                        storage.activeAccount = updatedAccount
                        storage.rememberAccount(rememberLogin, updatedAccount)
                    }
                    storage.save()
                }
            }
            this.delegate?.loadAccount(scidToken, supercellId, accessToken, rememberLogin)
            // Only in internal storage mode are all windows closed after loading.
            closeAllWindows()
        } else {
            this.delegate?.loadAccount(scidToken, supercellId, accessToken, rememberLogin)
        }
    }

    /**
     * Clears the active account and, depending on the error key, keeps it with an emptied token
     * and the error recorded, removes it, or leaves the stored set unchanged; nothing happens when
     * no account is active.
     */
    fun loginFailed(error: String) {
        if (useInternalAccountStorage) {
            val storage = sharedServices.getAccountStorage()
            storage.activeAccount?.let {
                storage.activeAccount = null
                when (error) {
                    "login_error_invalid_token" -> {
                        // The account is updated only if it is still stored, so a non-stored
                        // active account is not added back.
                        if (storage.accounts.containsKey(it.supercellId)) {
                            storage.accounts = storage.accounts.plus(it.supercellId to it.copy(scidToken = "", error = error))
                        }
                    }
                    "login_error_account_not_bound" -> {
                        storage.accounts = storage.accounts.minus(it.supercellId)
                    }
                }
                storage.save()
            }
        }
    }

    /**
     * Removes the active account from storage unless it was remembered, clears the active slot and
     * saves; the delegate is told in both storage modes.
     */
    fun logout() {
        if (useInternalAccountStorage) {
            val storage = sharedServices.getAccountStorage()
            storage.activeAccount?.let {
                if (!it.rememberMe) {
                    storage.accounts = storage.accounts.minus(it.supercellId)
                }
            }
            storage.activeAccount = null
            storage.save()
            closeAllWindows()
        }
        this.delegate?.logOut()
    }

    /**
     * Example: the first start moves the count from 0 to 1 and reloads assets; a second start just
     * moves it to 2.
     */
    internal fun onWindowClientStart() {
        if (windowClientCount == 0) {
            reloadAssetsToMemoryCache()
        }
        windowClientCount += 1
    }

    internal fun onWindowClientStop() {
        // Example: stops from 2 to 1 keep the cache; the stop from 1 to 0 clears it.
        windowClientCount -= 1
        if (windowClientCount == 0) {
            clearAssetsFromMemoryCache()
        }
    }

    internal fun openSelfHelpPortal() {
        this.delegate?.openSelfHelpPortal()
    }

    /**
     * Starts a background download of the asset manifest, throttled by the time of the last fetch.
     */
    fun preload() {
        weakContext?.get() ?: return
        updateSharedServices()
        val assetsManager = sharedServices.assetsApi
        // The completion callback passed to the handlers does nothing.
        val onManifestLoaded: (Boolean) -> Unit = { }
        val now = Calendar.getInstance().time
        val lastFetchDate = assetsManager.lastFetchDate
        // The manifest is fetched again only after five minutes
        if (lastFetchDate != null && now.before(Date(lastFetchDate.time + 300000))) {
            onManifestLoaded(false)
            return
        }
        // The fetch time is recorded before the download starts, so calls that arrive while it is
        // running are throttled too.
        assetsManager.lastFetchDate = now
        // Trailing slashes are trimmed so exactly one separates the base URL from the file name;
        // e.g. "base/" becomes "base/AssetManifest.json".
        val path = assetsManager.baseUrl.trimEnd('/') + "/AssetManifest.json"
        // Runs on the IO dispatcher in GlobalScope, so the download is not tied to any activity's
        // lifetime.
        val download = GlobalScope.async(Dispatchers.IO) { assetsManager.downloadManifest(path) }
        download.onSuccess(ManifestLoadedHandler(onManifestLoaded))
        download.onFailure(ManifestFailedHandler(assetsManager, onManifestLoaded))
    }

    internal fun prepareForDismiss() {
        // The delegate is only told about a dismissal when both the context and the delegate are
        // set.
        if (isInitialized) {
            this.delegate?.windowDidDismiss()
        }
    }

    /**
     * A window name takes priority over a target URL; unknown window names open the main screen
     * with no presentation info.
     */
    fun present(activity: Activity, window: String?, targetURL: String?) {
        if (window != null) {
            present(activity, when (window) {
                "login" -> PresentationInfo.Login
                "add-friends" -> PresentationInfo.AddFriends
                "profile-selector" -> PresentationInfo.ProfileSelector
                else -> null
            })
        } else if (targetURL != null) {
            val sanitizer = UrlQuerySanitizer()
            sanitizer.allowUnregisteredParamaters = true
            sanitizer.parseUrl(targetURL)
            // A "p" query parameter opens that public profile, passing the full URL along, and
            // skips the scid_action handling.
            val profileValue = sanitizer.getValue("p")
            if (profileValue != null) {
                present(activity, PresentationInfo.PublicProfile(profileValue, null, null, ProfileImage.EMPTY, targetURL))
                return
            }
            when (sanitizer.getValue("scid_action")) {
                "accept_invite" -> {
                    val type = sanitizer.getValue("scid_invite_type")
                    val scidInviter = sanitizer.getValue("scid_inviter")
                    val scidInvitee = sanitizer.getValue("scid_invitee")
                    if (type != null && scidInviter != null && scidInvitee != null) {
                        delegate?.inviteToPlayAccepted(type, scidInviter, scidInvitee)
                    }
                    prepareForDismiss()
                    val mainActivity = MainActivity.current
                    mainActivity?.animatePanelChange2()
                }
                else -> {
                    present(activity, null)
                }
            }

        } else {
            present(activity, null)
        }
    }

    /**
     * Preloads assets, then opens MainActivity with the caller's requested orientation and the
     * optional presentation info as extras.
     */
    internal fun present(activity: Activity, info: PresentationInfo?) {
        preload()
        val mainActivity = Intent(activity, MainActivity::class.java)
                .putExtra("ORIENTATION", activity.requestedOrientation)
                .putExtra("INFO", info)
        activity.startActivity(mainActivity)
    }

    fun presentInviteToPlay(activity: Activity, type: String) {
        present(activity, PresentationInfo.InviteToPlay(type))
    }

    fun presentPublicProfile(activity: Activity, scid: String) {
        present(activity, PresentationInfo.PublicProfile(null, scid, null, ProfileImage.EMPTY, null))
    }

    internal fun purchasesReceivedNotification(shopProducts: Array<IdShopProduct>) {
        this.delegate?.purchasesReceivedNotification(shopProducts)
    }

    fun reloadAssetsToMemoryCache() {
        runOnMainThread { sharedServices.assets.reloadToMemoryCache() }
    }

    /**
     * Returns the placeholder value if the listener was registered, or null if it was not.
     */
    internal fun removeConfigurationListener(listener: ConfigurationListener): Int? {
        synchronized(configurationListeners) {
            return configurationListeners.remove(listener)
        }
    }

    /**
     * Asks the API for the account info; success goes to ConnectedGamesSuccess with the requesting
     * token, failure to connectedGamesFailed only while that token is current.
     */
    fun requestConnectedGames() {
        weakContext?.get() ?: return
        updateSharedServices()
        val accessToken = sharedServices.currentAccount?.scidToken
        if (accessToken.isNullOrEmpty()) {
            this.delegate?.connectedGamesFailed()
            return
        }
        val request = sharedServices.api.getAccountInfo()
        request.onSuccessMain(ConnectedGamesSuccess(accessToken))
        request.onFailureMain {
            if (sharedServices.currentAccount?.scidToken == accessToken) {
                delegate?.connectedGamesFailed()
            }
        }
    }

    /**
     * Installs a friends observer and loads profile info, reporting the friend list or a failure
     * to the delegate for the requesting account only.
     */
    fun requestFriends() {
        weakContext?.get() ?: return
        updateSharedServices()
        val accessToken = sharedServices.currentAccount?.scidToken
        if (accessToken.isNullOrEmpty()) {
            this.delegate?.friendsFailed()
            return
        }
        val friends = sharedServices.getFriends()
        val onChanges = { changed: Array<IdFriend> ->
            if (sharedServices.currentAccount?.scidToken == accessToken) {
                delegate?.friendsChanged(changed)
            }
        }
        val observer = FriendsObserver(onChanges)
        // Replaces any observer installed by an earlier call, so only the latest request's
        // callback receives change notifications.
        friends.consumer = observer
        val api = sharedServices.api
        val request = api.request("/api/social/v1/profile.info")
            .map(ProfileInfoResponseHandler(api))
            .map(ProfileInfoParser)
        // The observer notifier and the profile handler both receive the parsed profile before it
        // is mapped to the friends result.
        request.onSuccess(FriendsObserverNotifier(observer))
        request.onSuccess(FriendsProfileHandler)
        val friendsRequest = request.map(FriendsResultMapper)
        friendsRequest.onSuccessMain { result ->
            if (sharedServices.currentAccount?.scidToken == accessToken) {
                delegate?.friends(result)
            }
        }
        friendsRequest.onFailureMain {
            if (sharedServices.currentAccount?.scidToken == accessToken) {
                delegate?.friendsFailed()
            }
        }
    }

    /**
     * Avatars starting with "http" are loaded as images; anything else, including null, is
     * resolved from the remote configuration once it is available.
     */
    fun requestImageDataForAvatarString(avatarString: String?) {
        val onImageData: (ByteArray?, Int, Int, Int) -> Unit = { imageData, size, width, height ->
            delegate?.avatarImageData(imageData, size, width, height, avatarString ?: "")
        }
        if (avatarString != null && avatarString.startsWith("http")) {
            val request = ImageSourceRepo.load(avatarString)
            request.onSuccessMain(ImageLoadedHandler(onImageData))
            request.onFailure(ImageFailedHandler(onImageData))
        } else {
            remoteConfigurationPromise.map(AvatarConfigHandler(avatarString, onImageData))
        }
    }

    /**
     * Accepts or rejects a received donation found in the cached shop items by id, reporting null
     * or an error key to the delegate.
     */
    fun respondToDonation(activity: Activity, id: String, accept: Boolean) {
        weakContext?.get() ?: return
        updateSharedServices()
        val accessToken = sharedServices.currentAccount?.scidToken
        if (accessToken.isNullOrEmpty()) {
            this.delegate?.respondToDonationResult(id, "not_logged_in")
            return
        }
        // Only donations already present in the cached shop value can be answered; nothing is
        // fetched here.
        val donation = sharedServices.getShop().value?.shopItems?.left?.donationsReceived?.firstOrNull { it.id == id }
        if (donation == null) {
            // A missing donation shows the error popup and reports the normalized in-game key
            // without contacting the shop.
            val error = NormalizedError.fromError("shop_item_not_found")
            showErrorPopup(activity, error.ingameKey)
            this.delegate?.respondToDonationResult(id, error.ingameKey)
            return
        }
        val promise = if (accept) {
            sharedServices.getShop().acceptItem(donation)
        } else {
            sharedServices.getShop().rejectItem(donation)
        }
        promise.onSuccessMain {
            if (sharedServices.currentAccount?.scidToken == accessToken) {
                delegate?.respondToDonationResult(id, null)
            }
        }
        promise.onFailureMain { error ->
            if (sharedServices.currentAccount?.scidToken == accessToken) {
                // A failure without a message shows no popup but is still reported to the delegate
                // as null.
                val errorKey = error.message
                if (errorKey != null) {
                    showErrorPopup(activity, errorKey)
                }
                delegate?.respondToDonationResult(id, errorKey)
            }
        }
    }

    internal fun setNotificationBadge(hasBadge: Boolean, number: Int) {
        this.delegate?.setNotificationBadge(hasBadge, number)
    }

    /**
     * Acts only when the value changes: enabling shows the next queued notification, disabling
     * clears the queue.
     */
    fun setNotificationsAllowed(activity: Activity, allowed: Boolean) {
        weakContext?.get() ?: return
        val notifications = sharedServices.notifications
        if (notifications.ready != allowed) {
            notifications.ready = allowed
            if (allowed) {
                notifications.showNext(activity)
            } else {
                notifications.clear()
            }
        }
    }

    /**
     * The flag is pushed to the services only after a remote configuration exists; the callback
     * reads m_online when it runs, so e.g. setOnline(true) then setOnline(false) before
     * configuration arrives applies false twice.
     */
    fun setOnline(online: Boolean) {
        m_online = online
        if (weakContext?.get() != null) {
            remoteConfigurationPromise.onSuccessMain {
                sharedServices.setOnline(m_online)
            }
        }
    }

    internal fun setPendingLoginWithEmail(email: String, tokenRequestSent: Boolean) {
        accountStorage.setPendingLoginWithEmail(email, tokenRequestSent)
    }

    internal fun setPendingLoginWithPhone(phone: String, tokenRequestSent: Boolean) {
        accountStorage.setPendingLoginWithPhone(phone, tokenRequestSent)
    }

    internal fun setPendingRegistrationWithEmail(email: String, subscriptionAllowed: Boolean) {
        accountStorage.setPendingRegistrationWithEmail(email, subscriptionAllowed)
    }

    internal fun setPendingRegistrationWithPhone(phone: String) {
        accountStorage.setPendingRegistrationWithPhone(phone)
    }

    internal fun setProfile(title: String?, subtitle: String?, imageAvatarId: Int) {
        // Null title or subtitle are sent to the delegate as empty strings.
        this.delegate?.setProfile(title ?: "", subtitle ?: "", imageAvatarId)
    }

    internal fun setShopItems(inventory: List<IdShopProduct>, donations: List<IdShopDonation>, claims: List<IdShopClaimInProgress>) {
        this.delegate?.setShopItems(inventory.toTypedArray(), donations.toTypedArray(), claims.toTypedArray())
    }

    internal fun setTutorialComplete() {
        accountStorage.setTutorialComplete()
    }

    /**
     * Must run before the other public methods: it sets the context, delegate and storage,
     * replaces the shared HttpClient instance and records the screen density.
     */
    fun setupWithDelegate(context: Context, delegate: SupercellIdDelegate, accountStorage: SupercellIdAccountStorage? = null) {
        // Only the application context is kept, which outlives individual activities.
        this.weakContext = WeakReference(context.applicationContext)
        this.delegate = delegate
        this.externalAccountStorage = accountStorage

        val requestHandlers = mutableListOf(
                AssetsRequestHandler(),
                SessionRequestHandler,
                RetryRequestHandler(0))
        // The handler list is copied so later changes to requestHandlers would not affect the
        // client.
        HttpClient.instance = HttpClient(requestHandlers.toList(), true, true, false, null)

        // Density is the number of pixels in one dp; e.g. on a screen with density 2.75,
        // Screen.density becomes 2.75.
        Screen.density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.applicationContext.resources.displayMetrics)
        // The sound effects downloaded before are loaded.
        ClearSoundCache()
    }

    /**
     * Builds a NormalizedError from an error key and shows it in an ErrorDialog, after starting an
     * asset preload.
     */
    fun showErrorPopup(activity: Activity, error: String) {
        preload()
        val normalizedError = if (NormalizedError.SERVER_ERROR_PATTERN.matches(error)) {
            // Keeps only the first capture group of the server error pattern as the code passed as
            // "error_code".
            val errorCode = NormalizedError.SERVER_ERROR_PATTERN.replace(error, "$1")
            NormalizedError("api_error_server_heading", "api_error_server_description", "api_error_server_btn", "error_code" to errorCode, error)
        } else {
            // Example: for "timeout", if no text exists for "api_error_timeout_heading", the
            // dialog uses the "api_error_generic_*" keys while still carrying "timeout" as the raw
            // error.
            val errorCode = if (sharedServices.localization.text("api_error_${error}_heading") != null) error else "generic"
            NormalizedError("api_error_${errorCode}_heading", "api_error_${errorCode}_description", "api_error_${errorCode}_btn", null, error)
        }
        ErrorDialog(activity, normalizedError).show()
    }

    fun showQuadeNor(activity: Activity) {
        preload()
        QuadeNorDialog(activity).show()
    }

    internal fun updateSharedServices() {
        // Pushes the delegate's configuration, or IdConfiguration.DEFAULT without a delegate, and
        // the current account with empty strings turned into null, so the following reads of
        // currentAccount and api match the storage.
        sharedServices.update(delegate?.config ?: IdConfiguration.DEFAULT, accountStorage.getCurrentAccount()?.copyWithEmptyStringsAsNulls())
    }

    /**
     * Implemented by parts of the UI that react to maintenance mode and to the social features
     * being switched off; see addConfigurationListener and the remoteConfiguration setter.
     */
    interface ConfigurationListener {
        fun onMaintenanceChanged(maintenance: Boolean)
        fun onSocialFeatureDisabledChanged(disableSocial: Boolean)
    }

    /**
     * Completes the pending binding with the token; with no binding pending it does nothing.
     */
    fun accountBound(token: String) {
        bindingPromise?.complete(token)
        bindingPromise = null
    }
}
