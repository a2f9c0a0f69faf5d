// Stand-in for the Kakao SDK (not served).
// Turns an API's answer (its body, a JSON text) into the response type.
package com.kakao.network.response;

public interface ResponseStringConverter<T> {
    T convert(String body) throws ResponseBody.ResponseBodyException;
}
