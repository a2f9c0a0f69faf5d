// Stand-in for the Kakao SDK (not served); Kakao's servers are not reached.
// The result of a Kakao API call.
package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

public abstract class ResponseCallback<T> {
    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSuccess(T result);
}
