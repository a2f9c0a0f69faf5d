// Stand-in for the Kakao SDK (not served); Kakao's servers are not reached.
// An HTTP answer: status code and body.
package com.kakao.network.response;

public class ResponseData {
    private final int httpStatusCode;
    private final String stringData;

    public ResponseData(int httpStatusCode, String stringData) {
        this.httpStatusCode = httpStatusCode;
        this.stringData = stringData;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public String getStringData() {
        return stringData;
    }
}
