package com.sellerex.titan;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.helpshift.CoreInternal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import app.tasks.AuthError;
import mapping.ConfigMapper;
import setup.InstallConfig;
import support.BreadcrumbTask;
import support.ConversationTask;
import support.FaqSectionTask;
import support.FaqTask;
import support.ListenerTask;
import support.NotificationCountTask;
import support.PlatformInfo;
import support.SdkConfig;
import support.SdkLanguageTask;
import support.SharedProfile;
import support.SingleFaqTask;
import support.SupportDefaults;
import support.TagFilter;
import threading.GuardedRunnable;
import threading.HandlerThreadingService;
import threading.ThreadingService;
import threading.ThreadingServices;

/**
 * Static bridge between the game and the support SDK. All state is static and shared by every
 * caller. Most calls hop to the UI thread through GameApp and then post a task to
 * ThreadingServices.main, so they return before anything happens and no result or error reaches
 * the caller.
 */
public class HelpshiftTitan
{
    /**
     * Last count delivered through notificationHandler. It stays 0 until the first count message
     * arrives.
     */
    public static int notificationCount = 0;
    /**
     * Set once by start and never reset, so later start calls are ignored even if setup inside the
     * UI-thread runnable threw. requestNotificationCount does nothing until this is true.
     */
    public static boolean started = false;
    public static boolean initialized = false;
    /**
     * Set whenever a support screen is opened. onResume consumes it to refresh the unread count
     * once.
     */
    public static boolean refreshOnResume = false;
    public static boolean sessionActive = false;
    public static final HashMap<String, Object> metadata = new HashMap<String, Object>();
    /**
     * Each value is a {value, hide} pair from setCustomIssueField. buildConfig passes this map
     * object itself to SdkConfig.
     */
    public static final Map<String, String[]> customIssueFields = new HashMap<String, String[]>();
    public static String[] metadataTags = {};
    public static String[] tagsMatching = {};
    public static int contactUsMode = SupportDefaults.ContactUsModes.DEFAULT_MODE;
    /**
     * buildConfig passes this map object itself to SdkConfig, and clearMetadata empties it in
     * place.
     */
    public static Map<String, Object> extras = new HashMap<String, Object>();

    public static String[] tags = {};

    public static LifecycleObserver lifecycleObserver = null;
    public static SessionHandler eventHandler = null;

    /**
     * The body runs at most once per process. Both start and handlePushInternal call it, so
     * whichever runs first does the assignment before any SDK call.
     */
    public static void callInit()
    {
        if (initialized) return;
        CoreInternal.a = PlatformInfo.Android.NAME;
        initialized = true;
    }

    /**
     * Backs a dynamic proxy for PlatformInfo.SessionListener. Only sessionBegan and sessionEnded
     * change state, and every call returns null. A proxy accepts null only from methods that
     * return void or an object type.
     */
    public static class SessionHandler implements InvocationHandler
        {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
            {
                method.getName();
                try
                {
                    if (method.getName().equals("sessionBegan"))
                    {
                        sessionActive = true;
                    }
                    else if (method.getName().equals("sessionEnded")) {
                        sessionActive = false;
                    }
                    else if (method.getName().equals("authenticationFailed")) {
                        // authenticationFailed must deliver an f_2 and an AuthError in that order.
                        // Any other shape fails the cast and is rethrown below.
                        com.helpshift.f_2 loginInfo = (com.helpshift.f_2) args[0];
                        AuthError error = (AuthError) args[1];
                        error.name();
                    }
                    return null;
                }
                catch (Exception e)
                {
                    // The original exception is not attached as the cause; only its message is
                    // kept.
                    throw new RuntimeException("unexpected invocation exception: " + e.getMessage());
                }
            }
        }

    public static boolean isVisible()
    {
        return sessionActive;
    }

    /**
     * Returns silently when GameApp has no instance yet. The real setup runs later on the UI
     * thread.
     */
    public static void start(final String apiKey, final String domainName, final String appId)
    {
        if (GameApp.getInstance() == null) return; // called too early, the app is not initialized
        if (started) return; //start twice not supported

        // Set before the runnable is queued, so a repeat call made while setup is still pending is
        // also rejected.
        started = true;

        GameApp.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Define what you want to do with the message object returned
                notificationHandler = new Handler() {
                    @Override
                    public void handleMessage(Message message) {
                        super.handleMessage(message);
                        try {
                            // Expects a Bundle. Any other payload throws and leaves the previous
                            // count unchanged. A Bundle without "value" gives 0.
                            notificationCount = ((Bundle)message.obj).getInt("value");
                        } catch (Exception e) {}
                    }
                };

                int id = 0;
                try
                {
                    try
                    {
                        // getIdentifier returns 0 when no drawable named ic_notification exists,
                        // and that 0 is passed on to InstallConfig.
                        id = GameApp.getInstance().getResources().getIdentifier(
                                "ic_notification", "drawable", GameApp.getInstance().getPackageName());

                        if (id == 0) id = 0;
                    } catch (Resources.NotFoundException e)
                    {
                        // just ignore if user didnt specify ic_notification.png exists in one of the res/drawable subfolders...
                    }

                    // Must run before the install call below.
                    callInit();

                    Map<String, Object> instanceConfig = new HashMap<String, Object>();
                    // Lifecycle tracking is manual here. The reflective
                    // onAppForeground/onAppBackground calls below and the observer supply those
                    // events.
                    instanceConfig.put("manualLifecycleTracking", true);

                    final InstallConfig install = new InstallConfig(true, id, 0, 0, true, true, null, false, false, -1, null, instanceConfig);

                    com.helpshift.a_2.a(GameApp.getInstance().getApplication(), apiKey, domainName, appId, install);

                    try
                    {
                        // The app is already in the foreground at this point, so the foreground
                        // event is sent once straight after install. If the method cannot be found
                        // or invoked, the event is skipped silently.
                        CoreInternal.class.getMethod("onAppForeground").invoke(null);
                    } catch (Exception e)
                    {
                    }

                    // The listener proxy is created only once per process.
                    if (eventHandler == null)
                    {
                        eventHandler = new SessionHandler();
                        PlatformInfo.SessionListener listener = (PlatformInfo.SessionListener) Proxy.newProxyInstance(
                                PlatformInfo.SessionListener.class.getClassLoader(),
                                new Class[]{PlatformInfo.SessionListener.class}, eventHandler);
                        // The listener task is posted only when com.helpshift.util.n_2.c() returns
                        // true. Otherwise the listener is never registered, but eventHandler is
                        // already set, so no later call registers it.
                        if (com.helpshift.util.n_2.c())
                        {
                            ThreadingService service = ThreadingServices.main;
                            ListenerTask task = new ListenerTask(listener);
                            ((HandlerThreadingService) service).handler.post(task);
                        }
                    }

                    // Pushes the metadata gathered so far right after install.
                    sendMetadata();
                    // The observer is created and registered only once. ON_START and ON_STOP are
                    // forwarded as foreground and background, and reflection errors are ignored.
                    if (lifecycleObserver == null)
                    {
                        lifecycleObserver = new LifecycleObserver() {
                            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                            public void onBackground() {
                                try
                                {
                                    CoreInternal.class.getMethod("onAppBackground").invoke(null);
                                } catch (Exception e)
                                {
                                }
                            }
                            @OnLifecycleEvent(Lifecycle.Event.ON_START)
                            public void onForeground() {
                                try
                                {
                                    CoreInternal.class.getMethod("onAppForeground").invoke(null);
                                } catch (Exception e)
                                {
                                }
                            }
                        };

                        androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
                    }

                }
                catch(Exception e)
                {
                    // started stays true after a failure here, so start cannot be retried.
                    GameApp.debuggerException(e);
                }
            }
        });
    }

    public static void enableChat()
    {
    }

    public static void leaveBreadcrumb(final String breadcrumb)
    {
        GameApp.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (com.helpshift.util.n_2.c())
                    {
                        ThreadingService service = ThreadingServices.main;
                        BreadcrumbTask task = new BreadcrumbTask(breadcrumb);
                        ((HandlerThreadingService) service).handler.post(task);
                    }
                } catch(Exception e)
                {
                }
            }
        });
    }

    public static void handlePushNotification(final String jsonStr)
    {
    }

    /**
     * The auth token goes on the builder, and the login task is posted only when
     * com.helpshift.util.n_2.c() is true. Exceptions are dropped.
     */
    public static void login(final String userId, final String authToken, final String email)
    {
        GameApp.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                try
                {
                    String name = userId;
                    com.helpshift.f_2.b_2 builder = new com.helpshift.f_2.b_2(name, email);
                    builder.c = authToken;
                    com.helpshift.f_2 info = builder.a();
                    if (com.helpshift.util.n_2.c())
                    {
                        ThreadingService service = ThreadingServices.main;
                        com.helpshift.e_2 task = new com.helpshift.e_2(info);
                        ((HandlerThreadingService) service).handler.post(task);
                    }

                } catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * Stored in extras and used by the next screen opened through buildConfig. clearMetadata
     * removes it.
     */
    public static void setInitialUserMessage(final String initialUserMessage)
    {
        extras.put("initialUserMessage", initialUserMessage);
    }

    /**
     * This reaches the SDK only through the next sendMetadata or the next buildConfig, which
     * copies metadata into a new map.
     */
    public static void setMetadata(final String key, final String value)
    {
        metadata.put(key, value);
    }

    /**
     * Splits on commas without trimming, so "a, b" gives "a" and " b". An empty string gives one
     * empty entry, which still builds a filter. "," gives no entries, so no filter is built. A
     * null argument throws.
     */
    public static void setWithTagsMatching(final String withTagsMatching)
    {
        tagsMatching = withTagsMatching.split(",");
        String desired = "" ;
        if (tagsMatching.length > 0) desired = tagsMatching[0];
    }

    /**
     * Stored unchecked. buildConfig replaces any mode outside VALID_MODES with FALLBACK_MODE.
     */
    public static void setContactUsMode(final int modeEnumIndex)
    {
        contactUsMode = modeEnumIndex;
    }

    public static void setMetadataCallback()
    {
        GameApp.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    sendMetadata();
                } catch(Exception e)
                {
                    GameApp.debuggerException(e);
                }
            }
        });
    }

    /**
        Hands a new metadata provider to the SDK.
     */
    public static void sendMetadata()
    {
        // A new provider is made on every call. It is posted only when com.helpshift.util.n_2.c()
        // is true and is otherwise discarded.
        final MetadataProvider provider = new MetadataProvider();
        if (com.helpshift.util.n_2.c())
        {
            ThreadingService service = ThreadingServices.main;
            SharedProfile task = new SharedProfile(provider);
            ((HandlerThreadingService) service).handler.post(task);
        }
    }

    /**
     * Reads the static state at call time. metadata is copied into a new map, but
     * customIssueFields and extras are passed as the live maps.
     */
    public static SdkConfig buildConfig(){
        Integer mode = SupportDefaults.ContactUsModes.FALLBACK_MODE;

        HashMap<String, Object> sdkMetadata = new HashMap<String, Object>(metadata);

        // Added under "hs-tags" only when present. This replaces any metadata entry stored with
        // that key.
        if (tags.length > 0)
        {
            sdkMetadata.put("hs-tags", tags);
        }

        androidx.appcompat.widget.m_2 metadata = new androidx.appcompat.widget.m_2(sdkMetadata, null);

        Integer currentMode = contactUsMode;
        if (currentMode != null && SupportDefaults.ContactUsModes.VALID_MODES.contains(currentMode))
        {
            mode = currentMode;
        }

        Map<String, String[]> customIssueField = customIssueFields;
        Map<String, Object> extras = HelpshiftTitan.extras;

        TagFilter tagFilter = null;
        if (tagsMatching.length > 0)
        {
            // Uses the "or" operator with every entry of tagsMatching.
            tagFilter = new TagFilter("or", tagsMatching);
        }

        return new SdkConfig(mode, false, false, false, null, false, true, true, null, tagFilter, metadata, 0, false, false, customIssueField, extras);
    }

    public static void showConversation()
    {
        // Built on the caller's thread before hopping to the view, so the metadata copy reflects
        // the state at the time of the call.
        final SdkConfig config = buildConfig();

        GameApp.getInstance().runOnView(new Runnable()  {
            @Override
            public void run() {
                try {
                    // Set even when the task is not posted, so the next onResume still refreshes
                    // the count.
                    refreshOnResume = true;

                    Map<String, Object> configMap = ConfigMapper.buildMap(config);
                    if (com.helpshift.util.n_2.c())
                    {
                        ThreadingService service = ThreadingServices.main;
                        ConversationTask task = new ConversationTask(GameApp.getInstance(), configMap);
                        HandlerThreadingService handlerService = (HandlerThreadingService) service;
                        GuardedRunnable guarded = new GuardedRunnable(handlerService, task);
                        handlerService.handler.post(guarded);
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    public static void showFAQ()
    {
        final SdkConfig config = buildConfig();

        GameApp.getInstance().runOnView(new Runnable()  {
            @Override
            public void run() {
                try {
                    refreshOnResume = true;

                    Map<String, Object> configMap = ConfigMapper.buildMap(config);
                    if (com.helpshift.util.n_2.c())
                    {
                        ThreadingService service = ThreadingServices.main;
                        FaqTask task = new FaqTask(GameApp.getInstance(), configMap);
                        HandlerThreadingService handlerService = (HandlerThreadingService) service;
                        GuardedRunnable guarded = new GuardedRunnable(handlerService, task);
                        handlerService.handler.post(guarded);
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    public static void showFAQSection(final String sectionPublishIdOrTag)
    {

        final SdkConfig config = buildConfig();

        GameApp.getInstance().runOnView(new Runnable()
        {
            @Override
            public void run() {
                try {
                    refreshOnResume = true;

                    GameApp app = GameApp.getInstance();
                    if (com.helpshift.util.n_2.c())
                    {
                        Map<String, Object> configMap = ConfigMapper.buildMap(config);
                        if (com.helpshift.util.n_2.c())
                        {
                            ThreadingService service = ThreadingServices.main;
                            FaqSectionTask task = new FaqSectionTask(app, sectionPublishIdOrTag, configMap);
                            HandlerThreadingService handlerService = (HandlerThreadingService) service;
                            GuardedRunnable guarded = new GuardedRunnable(handlerService, task);
                            handlerService.handler.post(guarded);
                        }
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    public static void showSingleFAQ(final String publishId)
    {
        final SdkConfig config = buildConfig();

        GameApp.getInstance().runOnView(new Runnable()
        {

            @Override
            public void run() {
                try {
                    refreshOnResume = true;

                    Map<String, Object> configMap = ConfigMapper.buildMap(config);
                    if (com.helpshift.util.n_2.c())
                    {
                        ThreadingService service = ThreadingServices.main;
                        SingleFaqTask task = new SingleFaqTask(GameApp.getInstance(), publishId, configMap);
                        HandlerThreadingService handlerService = (HandlerThreadingService) service;
                        GuardedRunnable guarded = new GuardedRunnable(handlerService, task);
                        handlerService.handler.post(guarded);
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Resets everything buildConfig reads except contactUsMode. Nothing is sent to the SDK here.
     */
    public static void clearMetadata()
    {
        metadata.clear();
        tags = new String[] {};
        tagsMatching = new String[] {};
        customIssueFields.clear();
        extras.clear();
        return;
    }

    /**
     * The flag is cleared first, so each opened screen triggers at most one refresh.
     */
    public static void onResume()
    {
        if (refreshOnResume)
        {
            refreshOnResume = false;

            requestNotificationCount();
        }
    }

    public static void requestNotificationCount() {
        if (!started) return;

        GameApp.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                try {
                    // A no-argument Handler binds to the current thread's looper, which is the UI
                    // thread here.
                    Handler callbackHandler = new Handler();
                    if (com.helpshift.util.n_2.c())
                    {
                        ThreadingService service = ThreadingServices.main;
                        NotificationCountTask task = new NotificationCountTask(notificationHandler, callbackHandler);
                        ((HandlerThreadingService) service).handler.post(task);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public static int getNotificationCount() {
       return notificationCount;
    }

    public static Handler notificationHandler = null;


    /**
     * Push entry point, which can run before start, hence callInit. The count request that follows
     * does nothing unless start has run, and all exceptions are ignored.
     */
    public static void handlePushInternal(Context context, Intent intent) {
        try
        {
            callInit();
            CoreInternal.a(context, intent);
            requestNotificationCount();
        } catch (Exception e)
        {
        }
    }

    public static void setPushNotificationToken(final String token) {
        final GameApp app = GameApp.getInstance();
        app.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                try {
                    if (com.helpshift.util.n_2.c())
                    {
                        ThreadingService service = ThreadingServices.main;
                        com.helpshift.d_2 task = new com.helpshift.d_2(token, app);
                        ((HandlerThreadingService) service).handler.post(task);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Uses the same comma rules as setWithTagsMatching. Afterwards tags and metadataTags refer to
     * the same array.
     */
    public static void setMetadataTags(final String tags)
    {
        HelpshiftTitan.tags = tags.split(",");
        metadataTags = HelpshiftTitan.tags;
        String desired = "" ;
        if (metadataTags.length > 0) desired = metadataTags[0];
    }

    public static void setSDKLanguage(final String languageCode) {
        GameApp.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (com.helpshift.util.n_2.c())
                    {
                        ThreadingService service = ThreadingServices.main;
                        SdkLanguageTask task = new SdkLanguageTask(languageCode);
                        ((HandlerThreadingService) service).handler.post(task);
                    }
                } catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * A repeated key replaces the earlier {value, hide} pair.
     */
    public static void setCustomIssueField(final String key, final String value, final String hide)
    {
        String[] entry =  {value, hide};
        customIssueFields.put(key, entry);
        return;
    }
}
