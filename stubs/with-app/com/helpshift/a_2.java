// Stand-in for the support-chat vendor's SDK, which no registry serves, under the names that the
// game's code calls. It keeps its state in memory and reaches no server: install takes the keys,
// login keeps the user, a support push counts as one unread message, the count answers what is
// unread, and opening the conversation reads them. Its screens are hosted by SupportActivity.
// This class is the install call.
package com.helpshift;

import android.app.Application;

import setup.InstallConfig;

public final class a_2 {
    static Application application;
    static String apiKey;
    static String domain;
    static String appId;
    static InstallConfig installConfig;

    private a_2() {
    }

    public static synchronized void a(Application app, String key, String domainName, String applicationId, InstallConfig config) {
        if (key == null || key.isEmpty() || domainName == null || domainName.isEmpty() || applicationId == null || applicationId.isEmpty()) {
            throw new IllegalArgumentException("Install needs an API key, a domain and an app id");
        }
        application = app;
        apiKey = key;
        domain = domainName;
        appId = applicationId;
        installConfig = config;
        com.helpshift.util.n_2.b = app.getApplicationContext();
        com.helpshift.util.n_2.c = new component.AppComponent(app.getApplicationContext());
        com.helpshift.util.n_2.d = new app.data.DownloadModule(app.getApplicationContext(), applicationId, key, domainName);
    }

    public static synchronized boolean isInstalled() {
        return application != null;
    }
}
