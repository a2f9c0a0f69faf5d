package com.sellerex.titan;

import android.content.Context;
import android.content.IntentSender;

import com.google.android.play.core.appupdate.a_2;
import com.google.android.play.core.appupdate.c_2;
import com.google.android.play.core.appupdate.d_2;
import com.google.android.play.core.appupdate.f_2;
import com.google.android.play.core.appupdate.l_2;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.i_2;

/**
 * Holds the update manager and install listener shared by checkUpdate and its success callback.
 * Each checkUpdate call replaces both, and the callback reads whatever they hold when it runs.
 */
public class AppUpdater {
    public static l4.b_2 installListener;
    public static c_2 updateManager;

    public static void checkUpdate(final GameApp gameApp) {
        Context applicationContext = gameApp.getApplicationContext();
        l_2 updateService = new l_2(applicationContext);
        c_2 manager = new f_2(updateService, applicationContext);
        updateManager = manager;
        installListener = new l4.b_2() { // from class: com.sellerex.titan.AppUpdater.1
            @Override // l4.b_2
            public void a(Object obj) {
                a0.b_2.a((l4.a_2) obj);
            }
        };
        // The manager built above is always an f_2, so this cast and the later ones cannot fail.
        f_2 appUpdateManager = (f_2) manager;
        l_2 service = appUpdateManager.a;
        String packageName = appUpdateManager.c.getPackageName();
        Task task;
        // Request the update info through the bound service when it is available
        if (service.a == null) {
            task = com.google.android.play.core.appupdate.l_2.b();
        } else {
            com.google.android.play.core.appupdate.l_2.e.a(4, "requestUpdateInfo(%s)", new Object[]{packageName});
            i_2 requestTask = new i_2();
            service.a.b(new com.google.android.play.core.appupdate.h_2(service, requestTask, packageName, requestTask));
            task = requestTask.a();
        }
        task.addOnSuccessListener(new OnSuccessListener() { // from class: com.sellerex.titan.AppUpdater.2
            @Override // com.google.android.play.core.tasks.OnSuccessListener
            public void onSuccess(Object obj) {
                a_2 updateInfo = (a_2) obj;
                updateInfo.p();
                updateInfo.m();
                updateInfo.toString();
                // The daily-limited request below runs only when both conditions hold.
                if (updateInfo.p() == 2 && updateInfo.b(d_2.c(0)) != null) {
                    try {
                        String lastRequested = GameApp.getInstance().getKeyValue("LAST_APPUPDATE_REQUESTED");
                        // An empty stored value means no earlier request, so the flow is started.
                        boolean isEmpty = lastRequested.isEmpty();
                        boolean shouldRequest = true;
                        if (!isEmpty) {
                            try {
                                // Ask again at most once a day
                                if (System.currentTimeMillis() - Long.parseLong(lastRequested) <= 86400000) {
                                    shouldRequest = false;
                                }
                            } catch (NumberFormatException ignored) {
                                // An unparseable stored time leaves shouldRequest true, so the
                                // flow is started again.
                                String.format("APP_UPDATE_REQUESTED_TIME (%s) is in invalid format", lastRequested);
                            }
                        }
                        if (shouldRequest) {
                            f_2 appUpdateManager2 = (f_2) AppUpdater.updateManager;
                            l4.b_2 listener = AppUpdater.installListener;
                            // The listener is registered before the flow starts so that it sees
                            // the flow's updates.
                            appUpdateManager2.a(listener);
                            f_2 flowManager = (f_2) AppUpdater.updateManager;
                            GameApp hostApp = gameApp;
                            flowManager.b(updateInfo, 0, hostApp, 18481);
                            // The time is stored only after b returns. If b throws, the catch
                            // below skips storing it and the next check asks again.
                            gameApp.storeKeyValue("LAST_APPUPDATE_REQUESTED", Long.toString(System.currentTimeMillis()));
                        }
                    } catch (Exception ignored) {
                    }
                } else if (updateInfo.m() == 11) {
                    l4.b_2 listener = AppUpdater.installListener;
                    f_2 appUpdateManager3 = (f_2) AppUpdater.updateManager;
                    // Unregister the install listener before completing the update
                    synchronized (appUpdateManager3) {
                        o4.c_2 registry = appUpdateManager3.b;
                        synchronized (registry) {
                            registry.a.a(4, "unregisterListener", new Object[0]);
                            c3.f_2.h(listener, "Unregistered Play Core listener should not be null.");
                            registry.d.remove(listener);
                            registry.c();
                        }
                    }
                    f_2 completeManager = (f_2) AppUpdater.updateManager;
                    l_2 completeService = completeManager.a;
                    String packageName2 = completeManager.c.getPackageName();
                    if (completeService.a == null) {
                        com.google.android.play.core.appupdate.l_2.b();
                    } else {
                        com.google.android.play.core.appupdate.l_2.e.a(4, "completeUpdate(%s)", new Object[]{packageName2});
                        i_2 completeTask = new i_2();
                        completeService.a.b(new com.google.android.play.core.appupdate.h_2(completeService, completeTask, completeTask, packageName2));
                        completeTask.a();
                    }
                }
                // This is a separate check, not part of the chain above, and it has no daily
                // limit.
                if (updateInfo.p() == 3) {
                    try {
                        ((f_2) AppUpdater.updateManager).a(AppUpdater.installListener);
                        GameApp hostApp = gameApp;
                        f_2 appUpdateManager4 = (f_2) AppUpdater.updateManager;
                        appUpdateManager4.b(updateInfo, 0, hostApp, 18481);
                    } catch (IntentSender.SendIntentException ignored) {
                    }
                }
            }
        });
        task.addOnFailureListener(IgnoreFailureListener.INSTANCE);
    }
}
