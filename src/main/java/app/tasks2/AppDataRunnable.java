/*
 * Runs one of three app-data operations on the `m_2` held by the target's field `a`, chosen by
 * `mode`. Each operation first calls `a.K()`. Mode 0 checks that the request's app id is non-empty
 * and passes the request to `v`. Mode 1 copies the pending list `u` into `v` and deletes every row
 * for the app id from nine tables. It then builds fresh install metadata from the package manager
 * and may pass it to `u`. Any other mode passes the request straight to `u`.
 */
package app.tasks2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzby;
import com.google.android.gms.measurement.internal.zzk;

import java.util.ArrayList;

import com.google.android.gms.common.wrappers.Wrappers;

public final class AppDataRunnable implements Runnable {
    public final zzby target;
    public final zzk request;
    public final int mode;

    /**
     * Every branch stores the same two references; only `mode` differs between them.
     */
    public AppDataRunnable(zzby target, zzk request, int mode) {
        this.mode = mode;
        switch (mode) {
            case 0:
                this.target = target;
                this.request = request;
                return;
            case 1:
                this.target = target;
                this.request = request;
                return;
            case 2:
                this.target = target;
                this.request = request;
                return;
            default:
                this.target = target;
                this.request = request;
                return;
        }
    }

    @Override
    public final void run() {
        ArrayList<Long> arrayList;
        switch (this.mode) {
            case 0:
                this.target.a.K();
                com.google.android.gms.measurement.internal.m_2 ln = this.target.a;
                zzk metadata = this.request;
                ln.j();
                ln.E();
                String appId = metadata.a;
                // Throws before `v` runs when the app id is null or empty.
                com.google.android.gms.common.internal.Preconditions.checkNotEmpty(appId);
                ln.v(metadata);
                return;
            case 1:
                this.target.a.K();
                com.google.android.gms.measurement.internal.m_2 ln2 = this.target.a;
                zzk appMetadata = this.request;
                // When `u` is non-null, its items are copied into a new list stored in `v`; when
                // `u` is null, `v` keeps its old value.
                if (ln2.u != null) {
                    arrayList = new ArrayList<>();
                    ln2.v = arrayList;
                    arrayList.addAll(ln2.u);
                }
                com.google.android.gms.measurement.internal.s_2 store = ln2.z();
                String resetAppId = appMetadata.a;
                com.google.android.gms.common.internal.Preconditions.checkNotEmpty(resetAppId);
                store.f();
                store.n();
                try {
                    SQLiteDatabase database = store.u();
                    String[] whereArgs = {resetAppId};
                    // Adds up the rows removed from each table. For example, 1 app row, 4 events
                    // and 2 user attributes with nothing else gives 7, which is logged; a total of
                    // 0 logs nothing.
                    int deleted = database.delete("apps", "app_id=?", whereArgs) + 0 + database.delete("events", "app_id=?", whereArgs) + database.delete("user_attributes", "app_id=?", whereArgs) + database.delete("conditional_properties", "app_id=?", whereArgs) + database.delete("raw_events", "app_id=?", whereArgs) + database.delete("raw_events_metadata", "app_id=?", whereArgs) + database.delete("queue", "app_id=?", whereArgs) + database.delete("audience_filter_values", "app_id=?", whereArgs) + database.delete("main_event_params", "app_id=?", whereArgs);
                    if (deleted > 0) {
                        store.d().n.c("Reset analytics data. app, records", resetAppId, Integer.valueOf(deleted));
                    }
                } catch (SQLiteException e) {
                    store.d().f.c("Error resetting analytics data. appId, error", AppLog.formatAppId(resetAppId), e);
                }
                Context context = ln2.i.a;
                String packageName = appMetadata.a;
                String appKey = appMetadata.g;
                boolean enabled = appMetadata.m;
                boolean firstFlag = appMetadata.t;
                boolean secondFlag = appMetadata.u;
                long configuredValue = appMetadata.r;
                String extraInfo = appMetadata.w;

                // "Unknown" is the default label and also becomes the installer name when the
                // installer lookup throws.
                String appLabel = "Unknown";
                zzk installMetadata = null;
                PackageManager packageManager = context.getPackageManager();
                // A null `PackageManager` leaves `installMetadata` null, and that null can still
                // reach `u` below.
                if (packageManager == null) {
                    ln2.i.d().f.a("PackageManager is null, can not log app install information");
                } else {
                    String installer;
                    try {
                        installer = packageManager.getInstallerPackageName(packageName);
                    } catch (IllegalArgumentException e) {
                        ln2.i.d().f.d("Error retrieving installer package name. appId", AppLog.formatAppId(packageName));
                        installer = appLabel;
                    }
                    // A null installer becomes "manual_install" and "com.android.vending" becomes
                    // an empty string; any other value is kept as is.
                    if (installer == null) {
                        installer = "manual_install";
                    } else if ("com.android.vending".equals(installer)) {
                        installer = "";
                    }
                    try {
                        PackageInfo packageInfo = Wrappers.packageManager(context).getPackageInfo(packageName, 0);
                        String versionName;
                        int versionCode;
                        // With no package info, the version code is `Integer.MIN_VALUE` and the
                        // version name is "Unknown"; a label replaces the default only when it is
                        // non-empty.
                        if (packageInfo != null) {
                            CharSequence label = Wrappers.packageManager(context).getApplicationLabel(packageName);
                            if (!TextUtils.isEmpty(label)) {
                                appLabel = label.toString();
                            }
                            versionName = packageInfo.versionName;
                            versionCode = packageInfo.versionCode;
                        } else {
                            versionCode = Integer.MIN_VALUE;
                            versionName = "Unknown";
                        }
                        // The request's configured value is used only when `g.z` returns true for
                        // this package and `a_2.a0`; otherwise 0 is passed.
                        long configured = ln2.i.g.z(packageName, com.google.android.gms.measurement.internal.a_2.a0) ? configuredValue : 0L;
                        long versionCodeLong = versionCode;
                        ln2.i.g.B();
                        long installTime = ln2.i.r().U(context, packageName);
                        // Arguments are positional: request fields, the resolved installer and
                        // version values, the literal 14710, the install time, and fixed defaults
                        // for the rest.
                        installMetadata = new zzk(packageName, appKey, versionName, versionCodeLong, installer, 14710L, installTime, null, enabled, false, "", 0L, configured, 0, firstFlag, secondFlag, false, extraInfo);
                    } catch (PackageManager.NameNotFoundException e) {
                        ln2.i.d().f.c("Error retrieving newly installed package info. appId, appName", AppLog.formatAppId(packageName), appLabel);
                    }
                }
                // `u` runs when `g.t` is false for the app id or when the request's `m` flag is
                // set.
                if (!ln2.i.g.t(appMetadata.a) || appMetadata.m) {
                    ln2.u(installMetadata);
                }
                return;
            default:
                this.target.a.K();
                this.target.a.u(this.request);
                return;
        }
    }
}
