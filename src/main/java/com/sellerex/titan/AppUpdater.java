/*
 * Checks the Play Store for a newer version and, when a flexible update is allowed, starts the
 * update flow from the given GameApp activity, at most once per 24 hours. checkUpdate creates a
 * new AppUpdateManager and install listener and keeps both in static fields, which the
 * asynchronous success callback reads later, so a second call replaces what an earlier pending
 * callback will use. An update that has already downloaded is completed at once, and one that is
 * already in progress is resumed. Failures of the info query go to a listener that ignores them.
 */
package com.sellerex.titan;

import android.content.Context;
import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;

public class AppUpdater {
    public static InstallStateUpdatedListener installListener;
    public static AppUpdateManager updateManager;

    public static void checkUpdate(final GameApp gameApp) {
        Context applicationContext = gameApp.getApplicationContext();
        AppUpdateManager manager = AppUpdateManagerFactory.create(applicationContext);
        // Published before the query starts, because the listener and the success callback reach
        // the manager only through this field.
        updateManager = manager;
        installListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                // A flexible update that finished downloading is installed at once.
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    updateManager.completeUpdate();
                }
            }
        };
        Task<AppUpdateInfo> task = manager.getAppUpdateInfo();
        task.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo updateInfo) {
                // In Play Core, 2 is UpdateAvailability.UPDATE_AVAILABLE. Both tests must pass;
                // otherwise the else branch checks for a download that has already finished.
                if (updateInfo.updateAvailability() == 2 && updateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))) {
                    try {
                        // The stored value is the millisecond time string written after a flow
                        // starts; when it is empty the prompt is shown without a time check.
                        String lastRequested = GameApp.getInstance().getKeyValue("LAST_APPUPDATE_REQUESTED");
                        boolean isEmpty = lastRequested.isEmpty();
                        boolean shouldRequest = true;
                        if (!isEmpty) {
                            try {
                                // Ask again at most once a day
                                if (System.currentTimeMillis() - Long.parseLong(lastRequested) <= 86400000) {
                                    shouldRequest = false;
                                }
                            } catch (NumberFormatException ignored) {
                                String.format("APP_UPDATE_REQUESTED_TIME (%s) is in invalid format", lastRequested);
                            }
                        }
                        if (shouldRequest) {
                            // Registered before the flow starts so the listener sees the
                            // DOWNLOADED state and completes the install.
                            AppUpdater.updateManager.registerListener(AppUpdater.installListener);
                            AppUpdater.updateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.FLEXIBLE, gameApp, 18481);
                            // The time is stored only after the flow starts. If it throws, the
                            // catch below skips storing it and the next check asks again.
                            gameApp.storeKeyValue("LAST_APPUPDATE_REQUESTED", Long.toString(System.currentTimeMillis()));
                        }
                    } catch (Exception ignored) {
                    }
                } else if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    // Unregister the install listener before completing the update
                    AppUpdater.updateManager.unregisterListener(AppUpdater.installListener);
                    AppUpdater.updateManager.completeUpdate();
                }
                // 3 is DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS. This check runs apart from the
                // branch above, so an interrupted update resumes with no daily limit and no stored
                // time.
                if (updateInfo.updateAvailability() == 3) {
                    try {
                        AppUpdater.updateManager.registerListener(AppUpdater.installListener);
                        AppUpdater.updateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.FLEXIBLE, gameApp, 18481);
                    } catch (IntentSender.SendIntentException ignored) {
                    }
                }
            }
        });
        task.addOnFailureListener(IgnoreFailureListener.INSTANCE);
    }
}
