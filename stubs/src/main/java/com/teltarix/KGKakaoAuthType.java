// Stand-in for the game SDK's Kakao sign-in kinds (the SDK behind com.teltarix is not served).
package com.teltarix;

public enum KGKakaoAuthType {
    KakaoTalk
}
