// Stand-in for the game SDK behind com.teltarix (not served).
// The info desk's switches. The platform server that sets them is not reached, so each keeps the
// SDK's default.
package com.teltarix.infodesk;

public final class InfodeskHelper {
    private InfodeskHelper() {
    }

    /** Whether the info desk turns off the pop-up windows that pages open from a web view (default: on). */
    public static boolean offWebViewPopupUI() {
        return false;
    }
}
