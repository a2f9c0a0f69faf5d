// Stand-in for the game SDK's Kakao profile of a player (the SDK behind com.teltarix is not served).
package com.teltarix;

public class KGKakaoProfile extends KGIdpProfile {
    private final String playerId;
    private final String nickname;
    private final String thumbnailImageUrl;

    public KGKakaoProfile(String playerId, String nickname, String thumbnailImageUrl) {
        super(KGIdpCode.Kakao);
        this.playerId = playerId;
        this.nickname = nickname;
        this.thumbnailImageUrl = thumbnailImageUrl;
    }

    public String getPlayerId() {
        return playerId;
    }

    @Override
    public String getIdpUserId() {
        return playerId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }
}
