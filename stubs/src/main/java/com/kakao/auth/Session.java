// Stand-in for the Kakao SDK (not served).
// The Kakao session: its access token is the one that the game SDK's sign-in stand-in holds
// (com.teltarix.KGSession), null when nobody is signed in.
package com.kakao.auth;

import com.teltarix.KGSession;

public final class Session {
    private static final Session CURRENT = new Session();

    private Session() {
    }

    public static Session getCurrentSession() {
        return CURRENT;
    }

    public TokenInfo getTokenInfo() {
        return new TokenInfo(KGSession.getAccessToken());
    }

    public static final class TokenInfo {
        private final String accessToken;

        TokenInfo(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
