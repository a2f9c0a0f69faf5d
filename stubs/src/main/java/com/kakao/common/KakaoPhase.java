// Stand-in for the Kakao SDK (not served).
// The Kakao platform's deployment phases, by the names the servers use.
package com.kakao.common;

public enum KakaoPhase {
    DEV("dev"),
    SANDBOX("sandbox"),
    CBT("cbt"),
    PRODUCTION("production");

    private final String name;

    KakaoPhase(String name) {
        this.name = name;
    }

    public String phaseName() {
        return name;
    }
}
