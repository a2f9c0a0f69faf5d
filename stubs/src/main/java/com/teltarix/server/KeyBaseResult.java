// Stand-in for the game SDK behind com.teltarix (not served).
// A game platform server's answer: success, code and message. 200 is success.
package com.teltarix.server;

public class KeyBaseResult {
    private final int code;
    private final String message;

    KeyBaseResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + code + ", " + message + ")";
    }
}
