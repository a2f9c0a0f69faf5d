// Stand-in for the Kakao SDK (not served); Kakao's servers are not reached.
// An answer whose HTTP status is not a success.
package com.kakao.network.response;

public class ApiResponseStatusError extends Exception {
    private final int httpStatusCode;

    public ApiResponseStatusError(int httpStatusCode, String body) {
        super(httpStatusCode + ": " + body);
        this.httpStatusCode = httpStatusCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
