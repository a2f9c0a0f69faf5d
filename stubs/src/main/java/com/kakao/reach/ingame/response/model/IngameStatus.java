// Stand-in for the Kakao SDK (not served); Kakao's servers are not reached.
// The player's in-game status with KakaoTalk.
package com.kakao.reach.ingame.response.model;

public class IngameStatus {
    private final WithGame withGame;
    private final int newAgreementTalkVersion;
    private final boolean enablePlusFriendPage;

    public IngameStatus(WithGame withGame, int newAgreementTalkVersion, boolean enablePlusFriendPage) {
        this.withGame = withGame;
        this.newAgreementTalkVersion = newAgreementTalkVersion;
        this.enablePlusFriendPage = enablePlusFriendPage;
    }

    public WithGame getWithGame() {
        return withGame;
    }

    public int getNewAgreementTalkVersion() {
        return newAgreementTalkVersion;
    }

    public boolean isEnablePlusFriendPage() {
        return enablePlusFriendPage;
    }

    /** The game's page in KakaoTalk. */
    public static class WithGame {
        private final boolean showNewBadge;
        private final long lastModifiedAt;
        private final String homeUrl;

        public WithGame(boolean showNewBadge, long lastModifiedAt, String homeUrl) {
            this.showNewBadge = showNewBadge;
            this.lastModifiedAt = lastModifiedAt;
            this.homeUrl = homeUrl;
        }

        public boolean isShowNewBadge() {
            return showNewBadge;
        }

        public long getLastModifiedAt() {
            return lastModifiedAt;
        }

        public String getHomeUrl() {
            return homeUrl;
        }
    }
}
