// Stand-in for a class of Play services' measurement (not served on Maven Central), whose internals the
// app carries copies of (app.task, app.tasks2). Compiled with the app, because its store and parcels
// use the app's own app.tasks2 classes. It reaches no service: it logs and keeps what it is given in memory.
// The measurement store: the data of each app that measurement knows, and its database (in memory)
// with a table for each kind of record, each keyed by app_id.
package com.google.android.gms.measurement.internal;

import android.database.sqlite.SQLiteDatabase;

import app.tasks2.AppInfo;

import java.util.HashMap;
import java.util.Map;

public class s_2 {
    public final Map<String, AppInfo> apps = new HashMap<>();

    public final c_2 log = new c_2();
    public SQLiteDatabase database;

    public AppInfo R(String appId) {
        return apps.get(appId);
    }

    public void f() {
    }

    public void n() {
    }

    public c_2 d() {
        return log;
    }

    public synchronized SQLiteDatabase u() {
        if (database == null) {
            database = SQLiteDatabase.create(null);
            for (String table : new String[] {"apps", "events", "user_attributes", "conditional_properties", "raw_events",
                    "raw_events_metadata", "queue", "audience_filter_values", "main_event_params"}) {
                database.execSQL("CREATE TABLE " + table + " (app_id TEXT NOT NULL, data BLOB)");
            }
        }
        return database;
    }
}
