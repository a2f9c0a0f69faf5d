/*
 * Reads and writes the instant-app cookie through the GameApp package manager as UTF-8 text,
 * turning any failure into an empty read or a skipped write.
 */
package com.sellerex.titan;

public class TitanInstantApps {
    public static String getCookie() {
        String cookie = "";
        try {
            byte[] cookieData = null;
            GameApp game = GameApp.getInstance();
            cookieData = game.getPackageManager().getInstantAppCookie();

            if (cookieData != null) {
                cookie = new String(cookieData, 0, cookieData.length, "UTF-8");
            }

        } catch (Exception e) {
        }
        return cookie;
    }

    public static void saveCookie(String cookie) {
        try {
            GameApp game = GameApp.getInstance();

            byte[] cookieData = null;
            // An empty string passes null, which clears the stored cookie; a null cookie throws
            // here and the exception is swallowed.
            if (!cookie.isEmpty()) {
                cookieData = cookie.getBytes("UTF-8");
            }

            game.getPackageManager().updateInstantAppCookie(cookieData);
        } catch (Exception e) {}
    }

    public static void showInstallPrompt() {

    }
}
