// Stand-in for the Kakao SDK (not served).
// One queued API call: call() does the work; its value or its failure goes to the callback.
package com.kakao.network.tasks;

import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.network.response.ApiResponseStatusError;

public abstract class KakaoResultTask<T> {
    private final ResponseCallback<T> callback;

    public KakaoResultTask(ResponseCallback<T> callback) {
        this.callback = callback;
    }

    public abstract T call() throws Exception;

    void run() {
        T value;
        try {
            value = call();
        } catch (ApiResponseStatusError e) {
            callback.onFailure(new ErrorResult(e.getHttpStatusCode(), e.getMessage()));
            return;
        } catch (Exception e) {
            callback.onFailure(new ErrorResult(-777, String.valueOf(e)));
            return;
        }
        callback.onSuccess(value);
    }
}
