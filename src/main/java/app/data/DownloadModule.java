/*
 * Builds and holds the app's shared data components. The constructor stores the credentials and
 * eagerly creates the key-value storage, a LocalCache, the DeviceInfo source, two UserStores, a
 * session PreferenceStore, settings, a second KeyValueHolder and a PermissionChecker. Each get
 * method instead creates its component on first call while holding this object's lock and returns
 * that same instance on later calls. The lazily built components take the context, the storage
 * holder or a UserDbHelper from getInstance.
 */
package app.data;

import android.content.Context;

import security.PermissionChecker;

import merge.TicketMerger;

public class DownloadModule implements ComponentProvider {

    public core.DownloadEngine downloadEngine;
    public PermissionChecker permissionChecker;
    public TicketMerger deviceHelper;
    public keyvalue.LocalDataHelper deviceInfo;
    public keyvalue.LocalDataHelper deviceInfo2;
    public connectivity.NetworkInfoStore networkInfo;
    public preference.PreferenceStore preferences;
    public network.NetworkConnection downloadManager;
    public app.repository.NotificationRepository taskScheduler;
    public ConversationStore appInfo;
    public SettingsSource settings;
    public String appId;
    public String appKey;
    public final Context context;
    public Context context2;
    public String appSecret;
    public LocalCache settingsCache;
    public threading.CallbackDecorator wrapperFactory;
    public app.storage.KeyValueHolder storage;
    public app.storage.KeyValueHolder fileStorage;
    public database.UserStore userPrefs;
    public KeyValueReader pathResolver;
    public app.listeners.IndexHolderSource logger;
    public device.DeviceDataStore deviceInfo3;
    public preference.PreferenceStore cachedPreferences;
    public DeviceInfoSource deviceInfoSource;
    public preference.PreferenceStore sessionStore;
    public database.UserStore localPrefs;
    /** Tells the app's support delegate what the user did. */
    public final app.delegate.DelegateNotifier delegateNotifier = new app.delegate.DelegateNotifier(new platform.EventBus());


    public DownloadModule(final Context context, String appId, String appKey, String appSecret) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        storage = new app.storage.KeyValueHolder(context);
        settingsCache = new LocalCache(0);
        DeviceInfo deviceInfo = new DeviceInfo(context, storage, settingsCache);
        // Reads the support device id saved in storage; it is copied into the DeviceInfo cache
        // only when the check on the next line is false.
        final String supportId = storage.getString("key_support_device_id");
        if (!androidx.appcompat.widget.h_2.k(supportId)) {
            deviceInfo.cache.putString("key_support_device_id", supportId);
        }
        // The local deviceInfo shadows the field of the same name, so this DeviceInfo is kept only
        // through deviceInfoSource and the field stays null until getDeviceInfo.
        deviceInfoSource = deviceInfo;

        // userPrefs and localPrefs are built the same way from UserDbHelper.getInstance and differ
        // only in the int argument.
        userPrefs = new database.UserStore(database.UserDbHelper.getInstance(context),1);
        sessionStore = new preference.PreferenceStore(storage);
        localPrefs = new database.UserStore(database.UserDbHelper.getInstance(context),0);
        settings = new ConversationViewModel();
        // fileStorage is built from the storage holder above rather than from the context.
        fileStorage = new app.storage.KeyValueHolder(storage);
        permissionChecker = new PermissionChecker(storage);
    }

    @Override
    public synchronized core.DownloadEngine getDownloadEngine() {
        if (downloadEngine == null) {
            // A TicketMerger over storage, a different instance from the one getDeviceHelper
            // builds from the context.
            downloadEngine = new TicketMerger(storage);
        }
        return downloadEngine;
    }

    public synchronized ConversationStore getAppInfo() {
        if (appInfo == null) {
            appInfo = new ConversationStore(context);
        }
        return appInfo;    
    }
    public synchronized app.repository.NotificationRepository getTaskScheduler() {
        if (taskScheduler == null) {
            taskScheduler = new NotificationStore(context, storage);
        }
        return taskScheduler;
    }

    public synchronized network.NetworkConnection getDownloadManager() {
        if (downloadManager == null) {
            // Built at most once per module through this getter, so only one five-thread download
            // pool is created this way.
            downloadManager = new DownloadManager(context, storage);
        }
        return downloadManager;
    }

    /**
     * Shares the appInfo field with getAppInfo, so both methods return the same ConversationStore.
     */
    public synchronized app.repository.IssueRepository getAppInfoSnapshot() {
        if (appInfo == null) {
            appInfo = new ConversationStore(context);
        }
        return appInfo;
    }

    public synchronized TicketMerger getDeviceHelper() {
        if (deviceHelper == null) {
            deviceHelper = new TicketMerger(context);
        }
        return deviceHelper;
    
    }

    public synchronized preference.PreferenceStore getPreferences() {
        if (preferences == null) {
            preferences = new preference.PreferenceStore(database.UserDbHelper.getInstance(context));
        }
        return preferences;
    }

    public synchronized connectivity.NetworkInfoStore getNetworkInfo() {
        if (networkInfo == null) {
            networkInfo = new connectivity.NetworkInfoStore(database.UserDbHelper.getInstance(context));
        }
        return networkInfo;
    }

    public synchronized keyvalue.LocalDataHelper getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new keyvalue.LocalDataHelper(database.UserDbHelper.getInstance(context));
        }
        return deviceInfo;
    }

    /**
     * Delegates to FragmentTransactions.isReady with the module's context and creates no
     * component.
     */
    public boolean isReady() {
        return utils.FragmentTransactions.isReady(context);
    }
}
