package com.sellerex.titan;

import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;

public class TitanInstantApps {
    /**
     * Returns this uid's instant-app cookie decoded as UTF-8. Any failure or missing client yields
     * "".
     */
    public static String getCookie() {
        String cookie = "";
        try {
            byte[] cookieData = null;
            GameApp game = GameApp.getInstance();
            k3.c_2 googleApiClient = (k3.c_2) a3.a_2.a(game);
            com.google.android.gms.internal.instantapps.a_2 instantAppClient = com.google.android.gms.internal.instantapps.a_2.b(googleApiClient.a);
            if (instantAppClient != null) {

                try {
                    int uid = Process.myUid();

                    Bundle bundle = new Bundle();
                    bundle.putInt("uid", uid);

                    Bundle response = instantAppClient.a("getInstantAppCookie", bundle);
                    cookieData = response.getByteArray("result");
                } catch (RemoteException ignored) {}
            }

            // A null result leaves the empty string.
            if (cookieData != null) {
                cookie = new String(cookieData, 0, cookieData.length, "UTF-8");
            }

        } catch (Exception e) {
        }
        return cookie;
    }

    /**
     * Stores the cookie as UTF-8 bytes, and an empty string is sent as null. Every exception is
     * swallowed, so the caller never learns whether the save worked.
     */
    public static void saveCookie(String cookie) {
        try {
            GameApp game = GameApp.getInstance();

            byte[] cookieData = null;
            if (!cookie.isEmpty()) {
                cookieData = cookie.getBytes("UTF-8");
            }

            k3.c_2 googleApiClient = (k3.c_2) a3.a_2.a(game);
            com.google.android.gms.internal.instantapps.a_2 instantAppClient = com.google.android.gms.internal.instantapps.a_2.b(googleApiClient.a);
            if (instantAppClient != null) {
                try {
                    int uid = Process.myUid();
                    Bundle bundle = new Bundle();
                    bundle.putInt("uid", uid);
                    bundle.putByteArray("cookie", cookieData);

                    Bundle response = instantAppClient.a("setInstantAppCookie", bundle);
                    response.getBoolean("result");
                } catch (RemoteException ignored) {}
            }
        } catch (Exception e) {}
    }

    public static void showInstallPrompt() {

    }
}
