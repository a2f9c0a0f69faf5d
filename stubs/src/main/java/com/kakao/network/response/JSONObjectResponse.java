// Stand-in for the Kakao SDK (not served); Kakao's servers are not reached.
// A successful answer with a JSON object body.
package com.kakao.network.response;

public class JSONObjectResponse {
    private final ResponseBody body;

    public JSONObjectResponse(ResponseData data) throws ResponseBody.ResponseBodyException, ApiResponseStatusError {
        if (data.getHttpStatusCode() != 200) {
            throw new ApiResponseStatusError(data.getHttpStatusCode(), data.getStringData());
        }
        body = new ResponseBody(data.getStringData());
    }

    public ResponseBody getBody() {
        return body;
    }
}
